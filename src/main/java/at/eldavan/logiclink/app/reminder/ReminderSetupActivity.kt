/*
 * Setup screen that shows the same ReminderFragment as the settings screen and closes as soon as
 * the user either skips or picks a reminder interval. Skipping records the skip in the app
 * settings, while a chosen interval is detected through the settings' interval relay. Both
 * subscriptions live in one composite disposable that is cleared on destroy.
 */
package at.eldavan.logiclink.app.reminder

import android.os.Bundle
import android.view.MenuItem
import at.eldavan.logiclink.app.LogicLinkApplication
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.BaseActivity
import at.eldavan.logiclink.app.extensions.logicLinkApplication
import at.eldavan.logiclink.app.extensions.replaceFragment
import at.eldavan.logiclink.app.settings.SettingsRxSettings
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.reminder_setup_activity.*

class ReminderSetupActivity : BaseActivity() {

    private companion object {
        private const val ReminderSetupFragmentTag = "REMINDER_SETUP"
    }

    // Lazy so the application is looked up only on first use, after the activity is attached;
    // loadSettings throws if the application isn't available.
    private val settings: SettingsRxSettings by lazy { loadSettings() }
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reminder_setup_activity)
        showReminderFragment()

        disposables.add(
                skipButton.clicks()
                        .subscribe {
                            // Skipping the setup stores that the reminder choice was skipped before
                            // the screen closes.
                            settings.isReminderSelectionSkipped = true
                            finish()
                        }
        )

        // When the relay already holds an interval, its first emission is skipped so a stored
        // value doesn't close the screen at once; only a new choice does. With no value yet,
        // nothing is skipped and the first emission closes it.
        disposables.add(
                settings.intervalRelay
                        .skip(if (settings.intervalRelay.hasValue()) 1L else 0L) // Number of items to be skipped.
                        .subscribe {
                            finish()
                        }
        )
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

    override fun onDestroy() {
        // Clearing disposes both subscriptions so they can't call finish or write settings after
        // the activity is gone.
        disposables.clear()
        super.onDestroy()
    }

    private fun showReminderFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(ReminderSetupFragmentTag)
                ?.let {
                    if (it is ReminderFragment) it
                    else null
                } ?:
                ReminderFragment()

        replaceFragment(R.id.container, fragment, ReminderSetupFragmentTag)
    }

    private fun loadSettings(): SettingsRxSettings {
        val application: LogicLinkApplication
                = logicLinkApplication
                ?: throw IllegalStateException("Application not given!")

        return application.settings;
    }

}
