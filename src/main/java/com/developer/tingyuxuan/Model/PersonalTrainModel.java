/*
 * Personal trainer record filled from JSON, where the picture value is turned into a full URL
 * using the image_url resource. The Context for that resource must be given through setContext
 * before init is called.
 */
package com.developer.tingyuxuan.Model;

import android.content.Context;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Data;

import org.json.JSONObject;

/**
 * 私教
 */
public class PersonalTrainModel {
    /**
     * Kept only so init can read the image_url string resource.
     */
    private Context context;
    private String id, name, sex, age, message, major, picture, state;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Precondition: setContext was called with a non-null Context, or the picture line throws a
     * NullPointerException. Fields are read from the same-named JSON keys, and the result is
     * returned as this.
     */
    public PersonalTrainModel init(JSONObject json) {
        id = Data.stringFromJsonObject(json, "id");
        name = Data.stringFromJsonObject(json, "name");
        sex = Data.stringFromJsonObject(json, "sex");
        age = Data.stringFromJsonObject(json, "age");
        message = Data.stringFromJsonObject(json, "message");
        major = Data.stringFromJsonObject(json, "major");
        // The picture field is the image_url prefix followed by the raw "picture" value.
        picture = context.getString(R.string.image_url) + Data.stringFromJsonObject(json, "picture");
        state = Data.stringFromJsonObject(json, "state");
        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getMessage() {
        return message;
    }

    public String getMajor() {
        return major;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Lets a caller replace the picture URL built by init.
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getState() {
        return state;
    }
}
