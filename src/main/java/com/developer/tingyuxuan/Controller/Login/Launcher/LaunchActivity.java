/*
 * Decides where the app goes after a two-second splash screen. On Android 6.0 and later it first
 * asks for a fixed set of runtime permissions, unless a saved flag shows they were all granted
 * before. onRequestPermissionsResult stores that flag and continues, or closes the screen when any
 * permission is refused. init then opens the guide pages on first run, the login screen when no
 * user is logged in, or, for a logged-in merchant, calls push, which asks the server for the
 * review state and opens the screen that matches it. The Data application object carries the
 * preferences, login state and HTTP calls used throughout.
 */
package com.developer.tingyuxuan.Controller.Login.Launcher;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.developer.tingyuxuan.Controller.Home.HomeActivity;
import com.developer.tingyuxuan.Controller.Login.LoginActivity;
import com.developer.tingyuxuan.Controller.Login.Register.Last.AuditingActivity;
import com.developer.tingyuxuan.Controller.Login.Register.Last.RegisterLastActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.uitls.SharedPreferencesUtil;
import com.github.zackratos.ultimatebar.UltimateBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BaseActivity {

    /**
     * Holds the permission flag read from the "huayoung" preferences; only the value stored after
     * a full grant lets the request be skipped.
     */
    private String haspromisson;
    /**
     * The app-wide Data instance, cast from the application context; it supplies preferences,
     * login state and the review check.
     */
    private Data application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_layout);
        application = (Data) getApplicationContext();
        UltimateBar.newImmersionBuilder()
                .applyNav(false)
                .build(this)
                .apply();
        // Runtime permissions exist only from API 23, so older devices go straight to the timed
        // navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPromission();
        } else {
            init();
        }
    }


    private void init() {
        // Keeps the splash layout on screen for two seconds before any screen is chosen; the
        // Handler posts to the main thread's looper because onCreate creates it there.
        int delayMillis = 2000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String is_for_the_first_time = getResources().getString(R.string.is_for_the_first_time);
                String firstTimeKey = "";
                // Guards against a missing string so the preference lookup always gets a non-null
                // key.
                if (is_for_the_first_time != null) {
                    firstTimeKey = is_for_the_first_time;
                }
                // The first-run flag is written only on this branch, so the guide pages open until
                // "1" has been stored, and later launches go to the review check or to login.
                if (application.SharedPreferences_Read(firstTimeKey).equals("")) {
                    startActivity(new Intent(LaunchActivity.this, NavigationActivity.class));
                    application.SharedPreferences_Storage(firstTimeKey, "1");
                    finish();
                } else if (application.isLogin()) {
                    push();
                } else {
                    startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }, delayMillis);
    }

    /**
     * 权限
     */
    private void requestPromission() {
        List<String> permissionList = new ArrayList<>();
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // READ_EXTERNAL_STORAGE is added only from API 16, the level at which that permission
        // constant exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // 获取用户是否允许权限
        haspromisson = SharedPreferencesUtil.getSharePreStr(this, "huayoung", "haspromisson");
        // A saved "11" means every permission was granted on an earlier launch, so the dialog is
        // skipped; request code 1 is the one onRequestPermissionsResult handles.
        if (haspromisson.equals("11")) {
            init();
        } else {
            ActivityCompat.requestPermissions(LaunchActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled; any other code is ignored.
        switch (requestCode) {
            case 1:
                // An empty result array leaves the screen open without continuing; otherwise one
                // denied permission shows a notice and closes the screen before the flag is saved,
                // so the dialog appears again on the next launch.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "必须同意所有权限才能使用本程序", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                    }
                    // 保存用户允许应用获取权限的结果
                    SharedPreferencesUtil.putSharePreStr(LaunchActivity.this, "huayoung", "haspromisson", "11");
                    init();
                }
                break;
            default:
        }
    }

    // 检查审核状态
    private void push() {
        HashMap<String, String> map = new HashMap<>();
        // The review check is keyed by the logged-in merchant id held in Data.
        map.put("merchantid", application.getMerchantId());
        // A state that none of the cases below knows opens login.
        final Intent[] intent = {new Intent(LaunchActivity.this, LoginActivity.class)};
        // Sends the merchant id to the "checkPass" endpoint; the reply is handled by the listener
        // registered next.
        application.DataHttpTo(map, this, "checkPass");
        application.setOnHttpBackTo(new Data.OnHttpBackTo() {
            @Override
            public void OnGetUserSuccessTo(JSONObject jsonObject) {
                Object obj_data;
                String state;
                try {
                    if (jsonObject.get(Data.data) instanceof JSONObject) {
                        obj_data = jsonObject.get(Data.data);
                        state = Data.stringFromJsonObject((JSONObject) obj_data, "state");
                        // The shop name is saved from the reply before the state is checked, so it
                        // is stored even when no screen is opened.
                        application.SharedPreferences_Storage(getString(R.string.shop_name), Data.jsonHasKey((JSONObject) obj_data,"name"));
                        // An empty state returns without opening any screen, leaving the splash on
                        // display.
                        if (state.equals("")) {
                            return;
                        }
                        // Example: state "3" opens the last registration step with isPass false,
                        // while "0" opens the same screen without that extra.
                        switch (state) {
                            case "0":
                                intent[0] = new Intent(LaunchActivity.this, RegisterLastActivity.class);
                                break;
                            case "1":
                                intent[0] = new Intent(LaunchActivity.this, HomeActivity.class);
                                break;
                            case "2":
                                intent[0] = new Intent(LaunchActivity.this, AuditingActivity.class);
                                break;
                            case "3":
                                intent[0] = new Intent(LaunchActivity.this, RegisterLastActivity.class);
                                intent[0].putExtra("isPass", false);
                                break;
                        }
                        // Each known state replaces the default login intent; a reply whose data
                        // is not a JSON object opens nothing.
                        startActivity(intent[0]);
                        finish();
                    }
                } catch (JSONException e) {
                    // A JSON error still leaves the splash by opening the login intent, unless a
                    // case above had already replaced it.
                    e.printStackTrace();
                    startActivity(intent[0]);
                    finish();
                }
            }
        });
    }
}
