// Stand-in for the YouTube player's UI controller (see YouTubePlayerView): it has no controls to
// show or hide.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

public class PlayerUIController {
    public void showYouTubeButton(boolean show) {}

    public void showMenuButton(boolean show) {}

    public void showFullscreenButton(boolean show) {}

    public void showVideoTitle(boolean show) {}
}
