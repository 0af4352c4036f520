/*
 * Stores the logged-in user's ID and token in a private SharedPreferences file and converts
 * dimension values to pixels using the display metrics of the context it was built with. All of
 * this goes through one lazily created shared instance.
 */
package com.developer.tingyuxuan.Tools.Http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

public class Helper {
    private static Helper mInstance;
    private SharedPreferences mSP;
    private Context mContext;
    private static final String PREFS_NAME = "MyPrefsFile";
    private static final String SP_KEY_LU_ID = "LoginUserID";
    private static final String SP_KEY_LU_TOKEN = "LoginUserToken";
    protected static final String DIALGO_TAG_ALERT = "alert";

    private Helper(Context context) {
        mContext = context;
        mSP = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call's context is kept, and later calls return that same instance whatever context
     * they pass.
     */
    public static Helper newInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Helper(context);
        }
        return mInstance;
    }

    public String getLoginToken() {
        // Returns an empty string when no token has been stored.
        return mSP.getString(SP_KEY_LU_TOKEN, "");
    }

    public int getLoginUserID() {
        // Returns 0 when no ID has been stored.
        return mSP.getInt(SP_KEY_LU_ID, 0);
    }

    public void setLoginUserID(int loginUserID) {
        // commit() writes to disk before returning, so the value is saved by the time this method
        // ends.
        mSP.edit().putInt(SP_KEY_LU_ID, loginUserID).commit();
    }

    public void setLoginToken(String loginToken) {
        mSP.edit().putString(SP_KEY_LU_TOKEN, loginToken).commit();
    }

    /**
     * For example, 16 dp on a screen with density 2.0 gives 32 px.
     */
    public float getRawDPSize(float value) {
        return getRawSize(TypedValue.COMPLEX_UNIT_DIP, value);
    }

    public float getRawSize(int unit, float value) {
        return TypedValue.applyDimension(unit, value, mContext.getResources().getDisplayMetrics());
    }
}
