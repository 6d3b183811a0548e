/*
 * Opens the about screen and expects the view under youtube_player_view, looked up as a TextView,
 * to show VideoIdSource.videoId; the !! makes a missing view fail the test with a
 * NullPointerException.
 */
package at.eldavan.logiclink.app.about

import android.widget.TextView
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.video.VideoIdSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutSettingsActivityTest {
    @Test
    fun opensAndAsksThePlayerForTheProductVideo() {
        val activity = Robolectric.buildActivity(AboutSettingsActivity::class.java).setup().get()
        assertEquals(VideoIdSource.videoId, activity.findViewById<TextView>(R.id.youtube_player_view)!!.text.toString())
    }
}
