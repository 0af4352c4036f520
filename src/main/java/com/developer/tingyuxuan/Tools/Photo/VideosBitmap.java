/*
 * Puts a thumbnail of a chosen video into an ImageView.
 */
package com.developer.tingyuxuan.Tools.Photo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.File.FileTools;

/**
 * 选中视频的缩略图
 */
public class VideosBitmap {
    public static void setItem(Uri uri, ImageView imageView, BaseActivity activity) {
        // The content Uri is first turned into a file path by Data.getAbsolutePath, and
        // FileTools.getCurrentVideoBitmap then reads a frame from that path.
        Bitmap bitmap = FileTools.getCurrentVideoBitmap(Data.getAbsolutePath(activity, uri), 1);
        // If no frame is returned, the ImageView keeps whatever image it already had.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
