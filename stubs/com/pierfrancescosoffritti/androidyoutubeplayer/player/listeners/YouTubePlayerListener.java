// Stand-in for the YouTube player's listener (see YouTubePlayerView): told when the player is ready.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public interface YouTubePlayerListener {
    void onReady();
}
