package at.eldavan.logiclink.app.extensions

import android.support.v4.app.Fragment

/**
 * Null when o() returns null or its application is not a LogicLinkApplication.
 */
val Fragment.logicLinkApplication get() = o()?.logicLinkApplication
