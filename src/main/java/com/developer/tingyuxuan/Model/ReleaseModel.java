/*
 * Discount activity record read from JSON and made Serializable so it can be passed in an Intent.
 */
package com.developer.tingyuxuan.Model;

import com.developer.tingyuxuan.Tools.Data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 优惠活动，经 Intent 传递
 */
public class ReleaseModel implements Serializable {
    /**
     * The limit, the reduction and the state all stay strings, so any numeric parsing or
     * comparison is done by the caller.
     */
    private String id, maxlimit, reducing, state;

    /**
     * Copies the four same-named JSON keys and returns this.
     */
    public ReleaseModel init(JSONObject json) {
        id = Data.stringFromJsonObject(json, "id");
        maxlimit = Data.stringFromJsonObject(json, "maxlimit");
        reducing = Data.stringFromJsonObject(json, "reducing");
        state = Data.stringFromJsonObject(json, "state");
        return this;
    }

    public String getId() {
        return id;
    }

    public String getMaxlimit() {
        return maxlimit;
    }

    public String getReducing() {
        return reducing;
    }

    public String getState() {
        return state;
    }
}
