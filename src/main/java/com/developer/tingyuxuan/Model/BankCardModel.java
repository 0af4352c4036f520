/*
 * Bank card record built from a JSON object, with the icon and path fields turned into full image
 * URLs. It is Serializable so it can be put into an Intent; the Context is used only inside init
 * and is not kept as a field.
 */
package com.developer.tingyuxuan.Model;

import android.content.Context;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 银行卡，经 Intent 传递
 */
public class BankCardModel implements Serializable {
    private String bankcard, bank_name, icon, path;

    /**
     * The image_url string resource is read once and prefixed to both the icon and path values.
     * Returns this so creation and filling can be chained.
     */
    public BankCardModel init(JSONObject json, Context context) {
        String url = context.getString(R.string.image_url);
        bankcard = Data.stringFromJsonObject(json, "bankcard");
        bank_name = Data.stringFromJsonObject(json, "bank_name");
        icon = url + Data.stringFromJsonObject(json, "icon");
        path = url + Data.stringFromJsonObject(json, "path");
        return this;
    }

    public String getBankcard() {
        return bankcard;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }
}
