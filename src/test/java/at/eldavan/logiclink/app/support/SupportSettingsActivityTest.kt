/*
 * Checks that each button in SupportSettingsActivity starts the right intent. The web and social
 * buttons send ACTION_VIEW with their link resource, the call button sends ACTION_DIAL with a tel:
 * URI, and the mail button sends a wrapper whose inner ACTION_SENDTO carries a percent-encoded
 * mailto URI. With activity checking on, a button that no activity can handle starts nothing.
 */
package at.eldavan.logiclink.app.support

import android.content.Intent
import at.eldavan.logiclink.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportSettingsActivityTest {
    private val activity = Robolectric.buildActivity(SupportSettingsActivity::class.java).setup().get()

    /**
     * Returns and removes the next started intent, or null when nothing was started.
     */
    private fun click(id: Int): Intent? {
        activity.findViewById<android.view.View>(id)!!.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun eachButtonSendsItsIntent() {
        val views = mapOf(R.id.visitWebsiteButton to R.string.support_link_website, R.id.youTubeButton to R.string.support_yt,
                R.id.facebookButton to R.string.support_fb, R.id.linkedInButton to R.string.support_li)
        for ((button, link) in views) {
            val intent = click(button)!!
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(activity.getString(link), intent.dataString)
        }
        val dial = click(R.id.giveUsCallButton)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + activity.getString(R.string.support_phone_number_dial), dial.dataString)

        // The SENDTO intent is carried inside the started intent's EXTRA_INTENT.
        val mail = click(R.id.sendUsMailButton)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The address and subject are percent-encoded, with an empty body.
        assertEquals("mailto:support%40example.com?subject=Desk%20app%20support&body=", mail.dataString)
    }

    @Test
    fun aMissingAppIsIgnored() {
        // With checkActivities on, Robolectric starts only intents that a registered activity
        // resolves. The link resolves to none here, so nothing is recorded and the test expects no
        // exception.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertNull(click(R.id.visitWebsiteButton))
    }
}
