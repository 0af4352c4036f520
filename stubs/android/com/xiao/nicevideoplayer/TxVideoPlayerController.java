// Stand-in for NiceVideoPlayer's controller: cover picture, title and a play sign; a tap plays.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TxVideoPlayerController extends FrameLayout {
    private final ImageView cover;
    private final TextView title;
    private final TextView play;
    private NiceVideoPlayer player;
    private String clarityUrl;

    public TxVideoPlayerController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(24, 24, 24, 24);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        play = new TextView(context);
        play.setText("▶");
        play.setTextSize(48);
        play.setTextColor(Color.WHITE);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null || play.getVisibility() != VISIBLE) return;
                cover.setVisibility(GONE);
                play.setVisibility(GONE);
                player.start(clarityUrl);
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public ImageView imageView() {
        return cover;
    }

    public void setClarity(List<Clarity> clarities, int index) {
        if (clarities != null && index >= 0 && index < clarities.size()) clarityUrl = clarities.get(index).videoUrl;
    }

    void setPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    void reset() {
        cover.setVisibility(VISIBLE);
        play.setVisibility(VISIBLE);
    }
}
