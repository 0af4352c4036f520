/*
 * Ties HttpRequest to a BaseActivity. Each request URL is the API_URL string resource plus the
 * action, with the app's stored token added as an authorization parameter. Around each call it
 * shows and hides the activity's loading indicator and alerts on network failure. It parses
 * successful responses as JSON and delivers the object to onResult on the UI thread; the default
 * onResult passes it to onResultCommon for the shared code checks.
 */
package com.developer.tingyuxuan.Tools.Http;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestCommon extends HttpRequest {
    protected BaseActivity mContext;
    protected FragmentManager mFM;
    protected static final String LOG_TAG = "HttpRequestCommon";
    protected String mAction = "";
    protected boolean mAutoShowLoading = true;
    protected boolean isProgress = false;

    public HttpRequestCommon(BaseActivity context) {
        // Alerts are shown through the activity's own support fragment manager.
        this(context, context.getSupportFragmentManager());
    }

    public HttpRequestCommon(BaseActivity context, FragmentManager fragmentManager) {
        mContext = context;
        mFM = fragmentManager;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public BaseActivity getContext() {
        return mContext;
    }

    public void request() {
        request(builderUrl());
    }

    public void asynPost() {
        asynPost(builderUrl());
    }

    public void asynGet() {
        asynGet(builderUrl());
    }

    public void uploadImg() {
        UploadImg_And_Params(builderUrl());
    }

    protected String builderUrl() {
        // put replaces any earlier value, so repeated calls keep a single authorization entry. It
        // ends up in the query for GET and in the body for POST and uploads.
        appendParams("authorization", ((Data) getContext().getApplicationContext()).getToken());
        return getContext().getString(R.string.API_URL) + mAction;
    }

    @Override
    protected void onStartRequest() {
        super.onStartRequest();
        if (mAutoShowLoading) {
            // Runs on the thread that starts the request.
            mContext.showLoading(mContext.getString(R.string.loading));
        }
    }

    @Override
    protected void onComplete() {
        // HttpRequest calls this before onSuccess or onRequestFailure, so the loading indicator is
        // hidden before any alert or result appears.
        super.onComplete();
        if (mAutoShowLoading) {
            mContext.hideLoading();
        }
    }

    public void setAutoShowLoading(boolean autoShowLoading) {
        mAutoShowLoading = autoShowLoading;
    }

    @Override
    protected void onRequestFailure() {
        super.onRequestFailure();
        mContext.alert(mFM, mContext.getString(R.string.request_fail));
    }

    @Override
    protected void onSuccess(String strResp) {
        // Registered callbacks get the raw string before parsing, so they run even when the JSON
        // is invalid.
        super.onSuccess(strResp);
        try {
            final JSONObject jsonData = new JSONObject(strResp);
            // This method runs on OkHttp's worker thread; onResult is posted to the UI thread so
            // overrides can update views.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResult(jsonData);
                }
            });
        } catch (JSONException e) {
            mContext.alert(mFM, mContext.getString(R.string.parse_fail));
        }
    }

    public void onResult(JSONObject jsonData) {
        onResultCommon(jsonData);
    }

    /**
     * Returns the response's code so callers can compare it with Data constants. The requestFail
     * code shows the server's message and loginOverdue asks for a new login. A missing or
     * non-integer code shows request_fail and returns 0.
     */
    protected int onResultCommon(JSONObject jsonData) {
        try {
            int code = jsonData.getInt(Data.code);
            String msg = Data.stringFromJsonObject(jsonData, Data.msg);

            if (Data.requestFail == code) {
                mContext.alert(mFM, msg);
            }
            if (Data.loginOverdue == code) {
                mContext.needLoginAlert();
            }
            return code;
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            mContext.alert(mFM, mContext.getString(R.string.request_fail));
        }
        return 0;
    }

    public BaseActivity getBaseActivity() {
        return mContext;
    }
}
