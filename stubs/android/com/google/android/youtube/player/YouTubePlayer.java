// Stand-in for the YouTube Android Player API: only the nested listener this app implements.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }
}
