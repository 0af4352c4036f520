/*
 * Merchant data from the login response, filled from JSON by init and changed later through the
 * setters.
 */
package com.developer.tingyuxuan.Model;

import com.developer.tingyuxuan.Tools.Data;

import org.json.JSONObject;

/**
 * 登录返回的商户信息; init has no Context, so photo is kept as sent (a full URL or "").
 */
public class LoginModel {
    /**
     * Every field is a String as read from the response; password has no setter, so only init sets
     * it.
     */
    private String merchantid, token, password, name, photo, tel;

    /**
     * Reads each of the six fields from the JSON key with the same name and returns this, as in
     * new LoginModel().init(json).
     */
    public LoginModel init(JSONObject json) {
        merchantid = Data.stringFromJsonObject(json, "merchantid");
        token = Data.stringFromJsonObject(json, "token");
        password = Data.stringFromJsonObject(json, "password");
        name = Data.stringFromJsonObject(json, "name");
        photo = Data.stringFromJsonObject(json, "photo");
        tel = Data.stringFromJsonObject(json, "tel");
        return this;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
