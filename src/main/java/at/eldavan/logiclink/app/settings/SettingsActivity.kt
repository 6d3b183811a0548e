/*
 * Hosts the settings screen. On creation it sets the layout and places a SettingsFragment in its
 * container. It reuses a fragment already registered under the "SETTINGS" tag, so a recreated
 * activity does not build a second instance. The toolbar's home item behaves like the back button.
 */
package at.eldavan.logiclink.app.settings

import android.os.Bundle
import android.view.MenuItem
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.BaseActivity
import at.eldavan.logiclink.app.extensions.replaceFragment

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.settings_activity)

        showSettingsFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()

                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun showSettingsFragment()
    {
        val fragment = supportFragmentManager.findFragmentByTag("SETTINGS")
                as? SettingsFragment
                ?: SettingsFragment()

        replaceFragment(R.id.container, fragment, "SETTINGS")
    }
}
