/*
 * Screen that hosts one ReminderFragment in its container and treats the toolbar home button as
 * back.
 */
package at.eldavan.logiclink.app.reminder

import android.os.Bundle
import android.view.MenuItem
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.BaseActivity
import at.eldavan.logiclink.app.extensions.replaceFragment

class ReminderSettingsActivity : BaseActivity() {

    private companion object {
        private const val ReminderSetupFragmentTag = "REMINDER_SETUP"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reminder_settings_activity)
        showReminderFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    true
                }
                else -> {
                    super.onOptionsItemSelected(item)
                }
            }

    private fun showReminderFragment() {
        // Reuses a ReminderFragment already registered under the tag, such as one the fragment
        // manager restored after recreation, so it isn't replaced by a new instance.
        val fragment = supportFragmentManager.findFragmentByTag(ReminderSetupFragmentTag)
                ?.let {
                    // Anything else under that tag becomes null, so a new ReminderFragment is
                    // created instead.
                    if (it is ReminderFragment) it
                    else null
                } ?:
                ReminderFragment()

        replaceFragment(R.id.container, fragment, ReminderSetupFragmentTag)
    }


}
