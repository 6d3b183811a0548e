// Stand-in for the YouTube player (see YouTubePlayerView): the members the app calls.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

public interface YouTubePlayer {
    boolean addListener(YouTubePlayerListener listener);

    void loadVideo(String videoId, float startSeconds);
}
