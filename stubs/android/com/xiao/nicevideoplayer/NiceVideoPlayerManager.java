// Stand-in for NiceVideoPlayer's manager: knows the player that plays now.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();
    private NiceVideoPlayer current;

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    void setCurrent(NiceVideoPlayer player) {
        if (current != null && current != player) current.release();
        current = player;
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) current.release();
        current = null;
    }

    // No full-screen or small-window mode here, so Back is never taken.
    public boolean onBackPressd() {
        return false;
    }
}
