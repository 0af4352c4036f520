/*
 * Static helpers for phone number checks, app version lookup, screen width and saving a bitmap
 * into the public Pictures folder.
 */
package com.developer.tingyuxuan.Tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OtherTools {
    // 11位手机号
    public static boolean isMobileNo(String mobile) {
        // The pattern needs 1, then a digit from 3 to 9, then nine more digits: "13812345678"
        // matches, but "12812345678" and a 10-digit number do not.
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    // 版本号,取不到时为0
    public static int getLocalVersion(Context context) {
        try {
            // Asks the PackageManager about this app's own package; if that lookup fails, the
            // method returns 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // 版本名,取不到时为""
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        // Gives the width in physical pixels of the current display metrics, not in dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // 保存PNG到相册目录并通知媒体库
    public static void saveImg(String name, Bitmap bitmap, Context context) {
        // Files go into the shared Pictures directory on external storage, outside the app's
        // private space.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is ignored; if the folder already exists the save just goes on.
        dir.mkdirs();
        // The same name always maps to the same file, so saving twice with one name overwrites the
        // first image.
        File file = new File(dir, name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The media-scanner broadcast makes the new file show up in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
