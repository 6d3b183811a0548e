// Stand-in for the YouTube player view (android-youtube-player, a web video player not served at
// this API): a plain text view. initialize hands the init listener a player that then reports
// ready; loadVideo shows the id it was given. Nothing is fetched or played.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;
import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends TextView {
    private final PlayerUIController playerUIController = new PlayerUIController();
    private Player player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        player = new Player();
        initListener.onInitSuccess(player);
        for (YouTubePlayerListener listener : new ArrayList<>(player.listeners)) listener.onReady();
    }

    public void release() {
        if (player != null) player.listeners.clear();
        player = null;
    }

    private class Player implements YouTubePlayer {
        final List<YouTubePlayerListener> listeners = new ArrayList<>();

        @Override public boolean addListener(YouTubePlayerListener listener) {
            return listeners.add(listener);
        }

        @Override public void loadVideo(String videoId, float startSeconds) {
            if (player == this) setText(videoId);
        }
    }
}
