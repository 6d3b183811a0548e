/*
 * Base activity that tints its recents-screen entry on API 21 and later, and offers a per-activity
 * cache for findViewById lookups.
 */
package at.eldavan.logiclink.app.extensions

import android.annotation.TargetApi
import android.app.ActivityManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import at.eldavan.logiclink.app.R
import java.util.HashMap

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTaskDescription()
    }

    @TargetApi(21)
    private fun applyTaskDescription() {
        if (Build.VERSION.SDK_INT >= 21) {
            val baseColor = ContextCompat.getColor(this, R.color.base_navigation_background)
            val taskDescription = ActivityManager.TaskDescription(null, null, baseColor)
            setTaskDescription(taskDescription)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // getOrPut treats a stored null as absent, so an id with no view is searched again on each
        // call; found views are kept for the activity's lifetime.
        return viewCache?.getOrPut(id, { findViewById(id) })
    }
}
