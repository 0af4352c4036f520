// Stand-in for NiceVideoPlayer: a platform VideoView with a controller laid over it.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private TxVideoPlayerController controller;
    private String url;
    private Map<String, String> headers;
    private int playerType;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    // The type is kept; the platform player plays every type.
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        controller.setPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void start(String playUrl) {
        NiceVideoPlayerManager.instance().setCurrent(this);
        videoView.setVideoURI(Uri.parse(playUrl != null ? playUrl : url), headers);
        videoView.start();
    }

    void release() {
        videoView.stopPlayback();
        if (controller != null) controller.reset();
    }
}
