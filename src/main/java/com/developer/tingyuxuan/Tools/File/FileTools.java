/*
 * Two image helpers. One grabs a video frame at a given time and scales it to a 200×200 thumbnail.
 * The other writes a bitmap as a JPEG under external storage and returns the file or its path.
 * Both log errors instead of throwing them, so the frame grab returns null on failure, and the
 * save may return a file that is empty or was never created.
 */
package com.developer.tingyuxuan.Tools.File;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import com.foamtrace.photopicker.PhotoPickerActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTools {
    //视频截图
    public static Bitmap getCurrentVideoBitmap(String path, int time) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(path).getAbsolutePath());
            retriever.setDataSource(in.getFD());
            // time is in milliseconds and is multiplied into the microseconds getFrameAtTime
            // expects, so 2500 becomes 2,500,000. OPTION_PREVIOUS_SYNC takes the nearest sync
            // frame at or before that time.
            frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.i(PhotoPickerActivity.TAG, "getCurrentVideoBitmap: " + e);
        } catch (RuntimeException e) {
            Log.i(PhotoPickerActivity.TAG, "getCurrentVideoBitmap: " + e);
        } finally {
            try {
                // The file and the retriever are released on every path, and a failure while
                // releasing is ignored.
                if (in != null) in.close();
                retriever.release();
            } catch (Exception e) {
                //ignore exception
            }
        }
        // Any failure above leaves frame null, so the method returns null.
        if (frame == null) return null;
        int width = 200;
        int height = 200;
        // The frame is scaled to exactly 200×200 with filtering, and the aspect ratio is not kept,
        // so a 1920×1080 frame gets squeezed.
        Bitmap result = Bitmap.createScaledBitmap(frame, width, height, true);
        return result;
    }

    //Bitmap 转文件
    public static String bitmap2File(Bitmap bitmap, String filename) {
        // Does the same write as saveBitmapFile and returns only the absolute path.
        return saveBitmapFile(bitmap, filename).getAbsolutePath();
    }

    public static File saveBitmapFile(Bitmap bitmap, String filename) {
        // The file goes to huaYoung/file/<filename>.jpg under external storage, whose directory
        // is created when missing.
        File file = new File(Environment.getExternalStorageDirectory() + "/huaYoung/file/" + filename + ".jpg");
        file.getParentFile().mkdirs();

        try {
            // Opening the stream truncates any earlier file of the same name, so the file is
            // overwritten.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // Quality 100 gives the least JPEG loss. The finally closes the stream even if
                // compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
