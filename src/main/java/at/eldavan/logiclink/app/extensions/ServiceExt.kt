/*
 * Gives a service its application as LogicLinkApplication, or null otherwise.
 */
package at.eldavan.logiclink.app.extensions

import android.app.Service
import at.eldavan.logiclink.app.LogicLinkApplication

val Service.logicLinkApplication get() = application as? LogicLinkApplication
