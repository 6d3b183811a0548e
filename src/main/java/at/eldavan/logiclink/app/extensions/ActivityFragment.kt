package at.eldavan.logiclink.app.extensions

import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

fun AppCompatActivity.replaceFragment(
        @IdRes idRes: Int,
        fragment: Fragment,
        tag: String?) {
    // Nothing is added when fragment.isAdded is true. A null tag is passed through unchanged.
    if (!fragment.isAdded) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(idRes, fragment, tag)
        fragmentTransaction.commit()
    }
}
