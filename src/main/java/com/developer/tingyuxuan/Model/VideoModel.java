/*
 * Equipment video record read from JSON, where the video file and the screenshot are both turned
 * into full URLs built on the image_url resource. The setters let a caller replace the name or
 * either URL after init.
 */
package com.developer.tingyuxuan.Model;

import android.content.Context;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Data;

import org.json.JSONObject;

/**
 * 器材视频
 */
public class VideoModel {
    private String videoid, videoname, datebaseFileName, screenshot;

    /**
     * The "video" JSON key is stored in datebaseFileName; both it and screenshot get the same
     * prefix, which is read once per call.
     */
    public VideoModel init(JSONObject json, Context context) {
        String url = context.getString(R.string.image_url);
        videoid = Data.stringFromJsonObject(json, "videoid");
        videoname = Data.stringFromJsonObject(json, "videoname");
        datebaseFileName = url + Data.stringFromJsonObject(json, "video");
        screenshot = url + Data.stringFromJsonObject(json, "screenshot");
        return this;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getVideoname() {
        return videoname;
    }

    /**
     * Overwrites the name read by init.
     */
    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getDatebaseFileName() {
        return datebaseFileName;
    }

    public void setDatebaseFileName(String datebaseFileName) {
        this.datebaseFileName = datebaseFileName;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }
}
