/*
 * Empty abstract base with no members of its own.
 */
package at.eldavan.logiclinklib.types;

public abstract class Callbacks {
}
