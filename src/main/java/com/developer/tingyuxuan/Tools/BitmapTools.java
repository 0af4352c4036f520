/*
 * Shrinks bitmaps and saves them as JPEG files. compress measures the image's JPEG size at quality
 * 100. If that size is over the limit in kilobytes, it passes scaled dimensions to
 * getBitmapFromFile, which builds a thumbnail, or returns the launcher icon when it gets no
 * bitmap. saveBitmap writes a bitmap to a file named after the current time and returns the file's
 * path.
 */
package com.developer.tingyuxuan.Tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.developer.tingyuxuan.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapTools {
    private static final String SD_PATH = "/sdcard/nfpt/pic/";

    private static final String IN_PATH = "/nfpt/pic/";

    public Bitmap getBitmapFromFile(Bitmap bm, double newWidth,
                                    double newHeight, Resources resources) {
        if (bm != null) {
            // ThumbnailUtils scales and center-crops to exactly the requested size. The double
            // sizes are truncated to int first.
            return ThumbnailUtils.extractThumbnail(bm, (int) newWidth,
                    (int) newHeight);
        }else{
            return BitmapFactory
                    .decodeResource(resources, R.mipmap.ic_launcher);
        }
    }

    public Bitmap compress(Bitmap image, int size, Resources resources) {
        double scale=1;
        double i;
        double b;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Size in whole kilobytes, truncated by integer division.
        int lenght = baos.toByteArray().length / 1024;
        if (lenght > size) {
            i = lenght;
            b = size;
            scale=i/b;
        } else {
            // At or under the limit, the same bitmap instance is returned unchanged.
            return image;
        }

        // Byte count grows with area, so each side is divided by the square root of the ratio. For
        // example, 400 KB against a limit of 100 gives scale 4 and a divisor of 2, so a 1000x800
        // image becomes 500x400 and keeps its aspect ratio.
        double ll = Math.sqrt(scale);
        double w = image.getWidth() / ll;

        ll = Math.sqrt(scale);
        double h = image.getHeight() / ll;
        return getBitmapFromFile(image, w, h, resources);
    }

    /**
     * Uses the external path when storage is mounted, otherwise a folder under the app's internal
     * files directory. The file name is the current time in milliseconds. Returns the absolute
     * path, or null after an IOException.
     */
    public String saveBitmap(Context context,Bitmap bitmap) {
        FileOutputStream fos = null;
        String path;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = SD_PATH;
        } else {
            path = context.getApplicationContext().getFilesDir()
                    .getAbsolutePath()
                    + IN_PATH;
        }
        try {

            File file = new File(path + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                // mkdirs creates any missing parent folders before the empty file is created.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
