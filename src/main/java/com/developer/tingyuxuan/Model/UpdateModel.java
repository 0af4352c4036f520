/*
 * New app version info read from JSON: version, download URL and description.
 */
package com.developer.tingyuxuan.Model;

import com.developer.tingyuxuan.Tools.Data;

import org.json.JSONObject;

/**
 * 新版本信息; init has no Context, so updateUrl is kept as sent (a full URL).
 */
public class UpdateModel {
    private String version, updateUrl, updateDescription;

    /**
     * Reads the three fields from the same-named keys without changing them and returns this.
     */
    public UpdateModel init(JSONObject json) {
        version = Data.stringFromJsonObject(json, "version");
        updateUrl = Data.stringFromJsonObject(json, "updateUrl");
        updateDescription = Data.stringFromJsonObject(json, "updateDescription");
        return this;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }
}
