/*
 * Reservation message read from JSON; the avatar value becomes a full URL by adding the image_url
 * resource as a prefix.
 */
package com.developer.tingyuxuan.Model;

import android.content.Context;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Data;

import org.json.JSONObject;

/**
 * 预约消息
 */
public class ReserveNewsModel {
    private String touxiang, username, sex, reservenumber;

    /**
     * Only touxiang gets the image_url prefix; username, sex and reservenumber are kept as the
     * response sent them. Returns this for chaining.
     */
    public ReserveNewsModel init(JSONObject json, Context context) {
        touxiang = context.getString(R.string.image_url) + Data.stringFromJsonObject(json, "touxiang");
        username = Data.stringFromJsonObject(json, "username");
        sex = Data.stringFromJsonObject(json, "sex");
        reservenumber = Data.stringFromJsonObject(json, "reservenumber");
        return this;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public String getUsername() {
        return username;
    }

    public String getSex() {
        return sex;
    }

    public String getReservenumber() {
        return reservenumber;
    }
}
