/*
 * Declares one top-level string value, sentinel, in the settings package.
 */
package at.eldavan.logiclink.app.settings

val sentinel = "Sentine"
