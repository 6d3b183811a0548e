/*
 * Shows the about screen with an embedded YouTube player that plays one fixed video. Each resume
 * looks the player view up again, hides its YouTube, menu, fullscreen and title controls, and
 * initializes it. Once the player reports ready, it loads the video from VideoIdSource at the
 * start. Back, pause and destroy each release the view and clear the field, so the next resume
 * sets up a new player.
 */
package at.eldavan.logiclink.app.about

import android.os.Bundle
import android.view.MenuItem
import at.eldavan.logiclink.app.R
import at.eldavan.logiclink.app.extensions.BaseActivity
import at.eldavan.logiclink.app.video.VideoIdSource
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener

class AboutSettingsActivity : BaseActivity() {
    private var playerView: YouTubePlayerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_fragment)
    }

    override fun onResume() {
        super.onResume()

        // The view is looked up on every resume because onPause clears this field.
        playerView = findViewById(R.id.youtube_player_view)

        playerView?.playerUIController?.showYouTubeButton(false)
        playerView?.playerUIController?.showMenuButton(false)
        playerView?.playerUIController?.showFullscreenButton(false)
        playerView?.playerUIController?.showVideoTitle(false)

        playerView?.initialize(PlayerInitListener(), true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        playerView?.release()
        // Clearing the field makes the release calls in the following onPause and onDestroy do
        // nothing, so the player is released only once.
        playerView = null
        super.onBackPressed()
    }

    override fun onPause() {
        playerView?.release()
        playerView = null
        super.onPause()
    }

    override fun onDestroy() {
        playerView?.release()
        playerView = null
        super.onDestroy()
    }

    private companion object;

    class PlayerInitListener : YouTubePlayerInitListener {
        override fun onInitSuccess(initializedYouTubePlayer: YouTubePlayer) {
            initializedYouTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                override fun onReady() {
                    super.onReady()
                    // The video is loaded only after onReady and starts at 0 seconds, so each
                    // resume plays from the beginning.
                    initializedYouTubePlayer.loadVideo(VideoIdSource.videoId, 0f)
                }
            })
        }
    }
}
