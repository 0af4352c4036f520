/*
 * Application subclass that holds app-wide helpers: response codes and JSON key names, image
 * loading, photo picker and camera launching, JSON field readers, and login state kept in one
 * SharedPreferences file. DataHttp and DataHttpTo copy a parameter map into a request and post it
 * asynchronously. Their inner request classes then pass any response whose code field is 200 to
 * the listener set through setOnHttpBack or setOnHttpBackTo. saveLogin, isLogin, getToken and
 * logout share preference keys that come from string resources.
 */
package com.developer.tingyuxuan.Tools;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.developer.tingyuxuan.Model.LoginModel;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.foamtrace.photopicker.ImageConfig;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Data extends Application {
    public static int requestSuccess = 200;
    public static int requestFail = 500;
    public static int loginOverdue = 403;
    public static String deviceId;

    /**
     * Key names for fields in server JSON responses; onResult reads the status integer stored
     * under code.
     */
    public static String code = "code";
    public static String msg = "msg";
    public static String data = "data";
    public static String dataTemp = "dataTemp";

    public static final String WEITIJIAO = "0";
    public static final String TONGGUO = "1";
    public static final String SHENHEZHONG = "2";
    public static final String JUJUE = "3";

    public static final String SELECT_IMAGE = "1";
    public static final String SELECT_VIDEO = "2";
    public static final String SELECT_AUDIO = "3";

    /**
     * Name of the single SharedPreferences file that every read, write and removal in this class
     * uses.
     */
    private String xml_name = "BUSINESS EDITION";

    private static final String TAG = "JIGUANG-Example";

    /**
     * Shared by every request made through DataHttp. A response goes to whichever listener is set
     * when it arrives, not the one set when the request was made.
     */
    private OnHttpBack onHttpBack;

    private OnHttpBackTo onHttpBackTo;

    @Override
    public void onCreate() {
        super.onCreate();
        // 判断android版本是否为7.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // Debug logging is turned on before the push SDK is initialized with this application.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public Context getContent() {
        return getApplicationContext();
    }


    public String getDeviceUuid() {
        // Builds a 15-character string: "35" followed by one digit per build property, each digit
        // being that property's length modulo 10.
        String devIdShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); //13 digits
        String serial = null;
        try {
            // SERIAL is read by reflection. The two int hash codes are widened to long and become
            // the UUID's two halves, so the same build properties and serial give the same string
            // on each call.
            serial = Build.class.getField("SERIAL").get(null).toString();

            return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial"; // 随便一个初始化
        }
        // Reached only when the reflective lookup or toString throws. The fallback string still
        // produces a UUID, so the method never returns null.
        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
    }

    public void setDeviceId(String deviceId) {
        // Writes the static field, so the value is visible through Data.deviceId everywhere, not
        // only on this instance.
        Data.deviceId = deviceId;
    }

    public static int getCheckNum() {
        // nextInt(9000) gives 0 to 8999, so the result is a four-digit number from 1000 to 9999.
        return new SecureRandom().nextInt(9000) + 1000;
    }

    public static final int REQUEST_CAMERA_CODE = 60;
    /**
     * Same value as Activity.RESULT_OK.
     */
    public static final int RESULT_OK = -1;

    /**
     * Starts the camera app so it writes a photo into the public Pictures folder, and returns the
     * target file's path right away. The file holds an image only after the camera reports back
     * under requestCode, so the path should be read in onActivityResult. When external storage is
     * not mounted, it shows a toast and returns null.
     */
    public static String startCamera(BaseActivity baseActivity, int requestCode) {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            path = file.getAbsolutePath();
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            baseActivity.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(baseActivity, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            return null;
        }
        return path;
    }

    /**
     * Resolves a Uri to a filesystem path. With no scheme or the file scheme, the Uri's own path
     * is used. With the content scheme, the media DATA column of the first row is read. Any other
     * scheme, an empty cursor or a missing column gives null.
     */
    public static String getAbsolutePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                    null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Adds every map entry to the request as a parameter, then posts asynchronously; a null map
     * posts with no parameters. The request object is returned, and its response goes through
     * DataHttpCommon.onResult.
     */
    public HttpRequestCommon DataHttp(HashMap<String, String> hashMap, BaseActivity activity, String action) {
        DataHttpCommon http = new DataHttpCommon(activity);
        http.setAction(action);
        if (hashMap == null) {
            http.asynPost();
        } else {
            Set<String> set = hashMap.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                http.appendParams(key, hashMap.get(key));
            }
            http.asynPost();
        }
        return http;
    }

    /**
     * Works like DataHttp but uses DataHttpCommonTo, so a successful response goes to the
     * OnHttpBackTo listener.
     */
    public HttpRequestCommon DataHttpTo(HashMap<String, String> hashMap, BaseActivity activity, String action) {
        DataHttpCommonTo http = new DataHttpCommonTo(activity);
        http.setAction(action);
        if (hashMap == null) {
            http.asynPost();
        } else {
            Set<String> set = hashMap.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                http.appendParams(key, hashMap.get(key));
            }
            http.asynPost();
        }
        return http;
    }

    public void setOnHttpBack(OnHttpBack onHttpBack) {
        this.onHttpBack = onHttpBack;
    }

    /**
     * Non-static inner class, so onResult reads the listener field of the Data instance that
     * created it.
     */
    public class DataHttpCommon extends HttpRequestCommon {

        public DataHttpCommon(BaseActivity context) {
            super(context);
        }

        @Override
        public void onResult(JSONObject response) {
            // The superclass handles the response first. Only code 200 reaches the listener; other
            // codes such as 403 or 500 get no call here. setOnHttpBack must have been called
            // before a 200 response arrives, because the listener is called without a null check.
            // A response without an integer code is logged and dropped.
            super.onResult(response);
            try {
                int code = response.getInt(Data.code);
                if (code == requestSuccess) {
                    onHttpBack.OnGetUserSuccess(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnHttpBackTo(OnHttpBackTo onHttpBackTo) {
        this.onHttpBackTo = onHttpBackTo;
    }

    public class DataHttpCommonTo extends HttpRequestCommon {

        public DataHttpCommonTo(BaseActivity context) {
            super(context);
        }

        @Override
        public void onResult(JSONObject response) {
            // Follows the same rule as DataHttpCommon.onResult, but for the OnHttpBackTo listener.
            super.onResult(response);
            try {
                int code = response.getInt(Data.code);
                if (code == requestSuccess) {
                    onHttpBackTo.OnGetUserSuccessTo(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when there is no view. A null URL shows the launcher icon and an empty URL
     * shows the app icon. Otherwise Glide loads the URL with no disk cache, showing the app icon
     * while loading and on error.
     */
    public static void ImageWithURL(String url, ImageView imageView, Context context) {
        if (imageView == null) {
            return;
        }
        if (url == null) {
            imageView.setImageResource(R.mipmap.ic_launcher);
        } else {
            if (url.equals("")) {
                imageView.setImageResource(R.mipmap.ic_appicon);
            } else {
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.ic_appicon).error(R.mipmap.ic_appicon).into(imageView);
            }
        }
    }

    /**
     * Unlike the first overload, an empty URL also shows the launcher icon. The parameters list
     * height before width, but Glide's override takes width then height, so the values are passed
     * in swapped order.
     */
    public static void ImageWithURL(String url, ImageView imageView, int height, int width, Context context) {
        if (imageView == null) {
            return;
        }
        if (url == null) {
            imageView.setImageResource(R.mipmap.ic_launcher);
        } else {
            if (url.equals("")) {
                imageView.setImageResource(R.mipmap.ic_launcher);
            } else {
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).override(width, height).placeholder(R.mipmap.ic_appicon).error(R.mipmap.ic_appicon).into(imageView);
            }
        }
    }

    /**
     * 创建带边框的圆角图形
     *
     * @param cornerRadius   图片圆角的弧度(单位:像素(px))
     * @param strokeWidth    边框的宽度(单位:像素(px))
     * @param strokeColorInt 边框的颜色
     */
    public static ShapeDrawable createRoundCornerShapeDrawable(float cornerRadius, float strokeWidth, int strokeColorInt) {
        // RoundRectShape takes eight radii, an x and y pair for each of the four corners, so every
        // corner gets the same rounding.
        float[] outerRadiusArray = new float[8];
        float[] innerRadiusArray = new float[8];
        for (int i = 0; i < 8; i++) {
            outerRadiusArray[i] = cornerRadius + strokeWidth;
            innerRadiusArray[i] = cornerRadius;
        }
        // An inset of strokeWidth on every side cuts out an inner hole, so only the ring is filled
        // with the stroke color. For example, radius 10 and stroke 2 give outer corners of 12,
        // inner corners of 10 and a 2-pixel border.
        RoundRectShape roundRectShapeBackground = new RoundRectShape(outerRadiusArray, new RectF(strokeWidth, strokeWidth, strokeWidth, strokeWidth), innerRadiusArray);
        ShapeDrawable shapeDrawableBackground = new ShapeDrawable(roundRectShapeBackground);
        shapeDrawableBackground.getPaint().setColor(strokeColorInt);
        return shapeDrawableBackground;
    }

    //选择图片
    public static PhotoPickerIntent selectPhoto(BaseActivity context, int maxTotal) {
        // Returns null whenever a permission is missing. It asks for storage first (request code
        // 7) and for camera (request code 1) only once storage is granted, so the caller must call
        // again after each grant to get an intent. With both granted, the picker allows multiple
        // choice up to maxTotal, shows a camera entry, and accepts only JPEG and PNG images of at
        // least 100x100.
        PhotoPickerIntent intent = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                intent = new PhotoPickerIntent(context);
                intent.setSelectModel(SelectModel.MULTI);
                intent.setMaxTotal(maxTotal);
                intent.setShowCarema(true);
                ImageConfig imageConfig = getConfig();
                String[] mimeType = {"image/jpeg", "image/png"};
                imageConfig.mimeType = mimeType;
                intent.setImageConfig(imageConfig);
            }
        }
        return intent;
    }

    /**
     * Sets the minimum size to 100x100 pixels; selectPhoto adds the MIME type filter to the config
     * returned here.
     */
    public static ImageConfig getConfig() {
        ImageConfig config = new ImageConfig();
        config.minHeight = 100;
        config.minWidth = 100;
        return config;
    }

    /**
     * Returns "" when the key is absent, or when getString throws, which is logged. Values of
     * other types come back in their string form.
     */
    public static String jsonHasKey(JSONObject jsonObject, String key)
    {
        String res = "";
        if(jsonObject.has(key))
        {
            try
            {
                res = jsonObject.getString(key);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return res;
    }

    public interface OnHttpBack {
        void OnGetUserSuccess(JSONObject response);
    }

    //判断是否已登录
    public boolean isLogin() {
        // A user counts as logged in when a non-empty merchant id is stored; logout removes the
        // id, which makes this false.
        if (getMerchantId().equals("")) {
            return false;
        }
        return true;
    }

    //获取用户ID
    public String getMerchantId() {
        // The preference key comes from a string resource shared with saveLogin and logout. The
        // preference is read twice.
        String userIdKey = (String) getResources().getText(R.string.use_id);
        if (SharedPreferences_Read(userIdKey) != null) {
            return SharedPreferences_Read(userIdKey);
        } else {
            return "";
        }
    }

    //获取token
    public String getToken() {
        String tokenKey = (String) getResources().getText(R.string.use_token);
        if (SharedPreferences_Read(tokenKey) != null) {
            return SharedPreferences_Read(tokenKey);
        } else {
            return "";
        }
    }

    public String SharedPreferences_Read(String key) { //读取,根据key读取对应value
        SharedPreferences sharedPreferences = getRead();
        // A missing key gives "", so callers never get null from here.
        String value = sharedPreferences.getString(key, "");
        if (value == null) {
            value = "";
        }
        return value;
    }

    public void SharedPreferences_Storage(String key, String value) { //key是自己起的,根据它才能读取到对应的value
        SharedPreferences sharedPreferences = getSharedPreferences(xml_name, Context.MODE_PRIVATE); //获得SharedPreferences对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value); //存储
        // commit writes synchronously before returning, so a read straight afterwards sees the new
        // value.
        editor.commit();
        Log.d(TAG, "SharedPreferences_Storage: " + key);
    }

    public SharedPreferences getRead() {
        return getSharedPreferences(xml_name, Context.MODE_PRIVATE);
    }

    /**
     * Stores the merchant id, token and shop name from the login model, each in its own commit.
     */
    public void saveLogin(LoginModel loginModel) {
        SharedPreferences_Storage(getString(R.string.use_id), loginModel.getMerchantid());
        SharedPreferences_Storage(getString(R.string.use_token), loginModel.getToken());
        // The password is not kept in preferences; a copy stored earlier is removed.
        getRead().edit().remove(getString(R.string.use_password)).commit();
        SharedPreferences_Storage(getString(R.string.shop_name), loginModel.getName());
    }

    /**
     * Removes the id, token and password in one commit; the stored shop name is kept.
     */
    public void logout() {
        String userIdKey = (String) getResources().getText(R.string.use_id);
        String tokenKey = (String) getResources().getText(R.string.use_token);
        String passwordKey = (String) getResources().getText(R.string.use_password);
        SharedPreferences sharedPreferences = getSharedPreferences(xml_name, Context.MODE_PRIVATE); //获得SharedPreferences对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(userIdKey);
        editor.remove(tokenKey);
        editor.remove(passwordKey);
        editor.commit();
    }

    /**
     * Returns "" when the key is absent or the value can't be read; unlike jsonHasKey, failures
     * are not logged.
     */
    public static String stringFromJsonObject(JSONObject jsonObject, String key) {
        String str = "";
        try {
            if (jsonObject.has(key)) {
                str = jsonObject.getString(key);
            }
        } catch (JSONException e) {
        }
        return str;
    }

    /**
     * Returns 0 when the key is absent or the value can't be converted to int, such as a
     * non-numeric string; a numeric string such as "12" gives 12.
     */
    public static int intFromJsonObject(JSONObject jsonObject, String key) {
        int integer = 0;
        try {
            if (jsonObject.has(key)) {
                integer = jsonObject.getInt(key);
            }
        } catch (JSONException e) {
        }
        return integer;
    }

    public static void callToString(String str, Context context) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + str));
        context.startActivity(intent);
    }

    /**
     * Success listener for requests made through DataHttpTo.
     */
    public interface OnHttpBackTo {
        void OnGetUserSuccessTo(JSONObject response);
    }

}
