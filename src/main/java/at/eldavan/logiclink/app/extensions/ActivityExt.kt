/*
 * Gives a fragment activity its application as LogicLinkApplication, or null otherwise.
 */
package at.eldavan.logiclink.app.extensions

import android.support.v4.app.FragmentActivity
import at.eldavan.logiclink.app.LogicLinkApplication

val FragmentActivity.logicLinkApplication get() = application as? LogicLinkApplication
