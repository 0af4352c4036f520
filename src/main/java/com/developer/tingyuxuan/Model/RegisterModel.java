/*
 * Merchant id and phone number read from the registration response.
 */
package com.developer.tingyuxuan.Model;

import com.developer.tingyuxuan.Tools.Data;

import org.json.JSONObject;

/**
 * 注册返回的商户
 */
public class RegisterModel {
    /**
     * Both fields are set only by init.
     */
    private String merchantid, tel;

    public RegisterModel init(JSONObject json) {
        merchantid = Data.stringFromJsonObject(json, "merchantid");
        tel = Data.stringFromJsonObject(json, "tel");
        return this;
    }
}
