package at.eldavan.logiclink.app.extensions

import android.support.v4.app.Fragment

/**
 * Null when activity is null or its application is not a LogicLinkApplication.
 */
val Fragment.logicLinkApplication get() = activity?.logicLinkApplication
