/*
 * Plays one video whose path, title and preview image arrive as string extras on the launching
 * intent. init builds a VideoModel from those extras, shows the title, wires the back arrow and
 * calls player. player asks getClarites for playable sources: an empty list opens a failure
 * dialog, otherwise the single source goes to a TxVideoPlayerController attached to the
 * NiceVideoPlayer. The player singleton is released in onStop and gets first claim on the back
 * key.
 */
package com.developer.tingyuxuan.Controller.Shop.UploadEquipment.PlayerVideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.developer.tingyuxuan.Model.VideoModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.xiao.nicevideoplayer.Clarity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.List;

public class PlayerVideoActivity extends BaseActivity{

    private VideoModel model;
    private ImageView backImage;
    private NiceVideoPlayer videoView;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_video_layout);
        init();
    }

    private void init() {
        backImage = findViewById(R.id.back_image);
        videoView = (NiceVideoPlayer) findViewById(R.id.video_view);
        titleText = findViewById(R.id.title_text);
        model = new VideoModel();
        // Missing extras arrive as empty strings through getString, so the values passed to the
        // model here are never null.
        model.setDatebaseFileName(getString("path"));
        model.setVideoname(getString("title"));
        model.setScreenshot(getString("image"));

        if(model == null) {
            Toast.makeText(getBaseContext(), "视频错误", Toast.LENGTH_SHORT).show();
            return;
        } else {
            titleText.setText(model.getVideoname());
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        player();
    }

    /**
     * Reads a string extra and turns an absent key into an empty string, so callers need no null
     * checks.
     */
    private String getString(String key) {
        Intent intent = getIntent();
        return intent.getStringExtra(key) == null
                ?
                "" : intent.getStringExtra(key);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing the shared player here stops playback once the screen is no longer visible.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // When the player manager reports that it consumed the key press, the activity stays open;
        // only otherwise does normal back handling run.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    private void player() {
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(model.getVideoname());
        Glide.with(this)
                .load(model.getScreenshot())
                .placeholder(R.mipmap.ic_temp_player)
                .crossFade()
                .into(controller.imageView());
        List<Clarity> clarites = getClarites(); // 声明清晰度
        // An empty list means the intent carried no usable path; setCancelable(false) forces the
        // user through the button, which closes the activity.
        if (clarites.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("提示");
            builder.setMessage("播放失败");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).create().show();
        } else {
            // Index 0 selects the only entry, since getClarites adds at most one clarity.
            controller.setClarity(clarites, 0); // 设置清晰度
            videoView.setPlayerType(111);
            videoView.setUp(model.getDatebaseFileName(), null);
            videoView.setController(controller);
        }
    }

    /**
     * Builds the clarity list from the model's file path: a null or empty path gives an empty
     * list, and any other path gives one entry labeled as standard 360p pointing at that path.
     */
    public List<Clarity> getClarites() {
        List<Clarity> clarities = new ArrayList<>();
        if (model.getDatebaseFileName() == null) {
            return clarities;
        }

        if (model.getDatebaseFileName().equals("")) {
            return clarities;
        }

        Clarity clarity = new Clarity("标准", "360p", model.getDatebaseFileName());
        clarities.add(clarity);
        return clarities;
    }
}
