/*
 * Shows a support screen whose buttons each pass a web link, phone number or email address from
 * string resources to another app through an implicit intent. Every click starts its intent inside
 * a try block that swallows ActivityNotFoundException, so on a device with no matching app the tap
 * does nothing. The title is reapplied on each resume, and the home menu item is routed to back
 * navigation.
 */
package at.eldavan.logiclink.app.support

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.BaseActivity

class SupportSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_main_support)

        // The !! makes a layout lacking this button fail with a NullPointerException during
        // onCreate.
        findViewById<Button>(R.id.visitWebsiteButton)!!.setOnClickListener {
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(getString(R.string.support_link_website))
                startActivity(browserIntent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }

        findViewById<Button>(R.id.giveUsCallButton)!!.setOnClickListener {
            try {
                val dialIntent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does
                // not place the call.
                dialIntent.data = Uri.parse("tel:" + getString(R.string.support_phone_number_dial))
                startActivity(dialIntent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }

        findViewById<Button>(R.id.sendUsMailButton)!!.setOnClickListener {
            try {
                val mailIntent = Intent(Intent.ACTION_SENDTO)
                // Address and subject are URL-encoded so spaces or reserved characters in the
                // resources cannot break the mailto query string.
                mailIntent.data = Uri.parse("mailto:" + Uri.encode(getString(R.string.support_email))
                        + "?subject=" + Uri.encode(getString(R.string.support_email_subject))
                        + "&body=" + Uri.encode(""))
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses.
                startActivity(Intent.createChooser(mailIntent, getString(R.string.support_email_popup_title)))
            } catch (ignored: ActivityNotFoundException) {
            }
        }

        findViewById<Button>(R.id.youTubeButton)!!.setOnClickListener {
            try {
                val youTubeIntent = Intent(Intent.ACTION_VIEW)
                youTubeIntent.data = Uri.parse(getString(R.string.support_yt))
                startActivity(youTubeIntent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }

        findViewById<Button>(R.id.facebookButton)!!.setOnClickListener {
            try {
                val facebookIntent = Intent(Intent.ACTION_VIEW)
                facebookIntent.data = Uri.parse(getString(R.string.support_fb))
                startActivity(facebookIntent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }

        findViewById<Button>(R.id.linkedInButton)!!.setOnClickListener {
            try {
                val linkedInIntent = Intent(Intent.ACTION_VIEW)
                linkedInIntent.data = Uri.parse(getString(R.string.support_li))
                startActivity(linkedInIntent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Set here rather than in onCreate so the title is restored whenever the activity returns
        // to the foreground.
        setTitle(getString(R.string.support_title))
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id is the action bar's up arrow, handled the same as the back button.
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
