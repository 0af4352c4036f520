package com.developer.tingyuxuan.Tools.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.developer.tingyuxuan.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    /**
     * Holds the timestamp name of the last file written by compressImage. It is shared by all
     * callers.
     */
    public static String filename = "";

    /**
     * 获取保存图片的文件
     */
    public static File getSaveFile(Context context) {
        File file = new File(context.getFilesDir(), "pic.jpg");
        return file;
    }

    /**
     * 压缩图片
     */
    public static File compressImage(Bitmap bitmap, Context context) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // A null bitmap is replaced by the placeholder image from resources.
        if (null == bitmap) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_temp_player);
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  //质量压缩方法，
        // Quality drops by 10 on each pass (100, 90, 80…) until the data is at most 500 KB, or
        // down to quality 0. Integer division means 512,999 bytes (500 KB after rounding down)
        // already passes.
        while (baos.toByteArray().length / 1024 > 500 && options > 0) {    //循环判断如果压缩后图片是否大于500kb
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            int length = baos.toByteArray().length;
        }

        // The name has second precision. Two calls within the same second get the same name and
        // overwrite one another.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        filename = formatter.format(date);

        File sdfile = new File(Environment.getExternalStorageDirectory(), filename + ".png");  //将要保存图片的路径
        try {
            FileOutputStream fos = new FileOutputStream(sdfile);
            try {
                // The stream is closed whether the write succeeds or fails.
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            sdfile = null;
        }
        Log.d("GifHeaderParser", "compressImage: " + sdfile);

        //返回这个压缩好的文件, or null when it could not be saved
        return sdfile;
    }

}
