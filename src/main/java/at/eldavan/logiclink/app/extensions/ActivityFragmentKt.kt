package at.eldavan.logiclink.app.extensions

import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v7.app.c

fun c.replaceFragment(
        @IdRes idRes: Int,
        fragment: Fragment,
        tag: String?) {
    // Nothing is added when fragment.u() is true. A null tag is passed through unchanged.
    if (!fragment.u()) {
        val fragmentTransaction = f().a()
        fragmentTransaction.a(idRes, fragment, tag)
        fragmentTransaction.c()
    }
}
