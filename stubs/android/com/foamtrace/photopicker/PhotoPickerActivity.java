// Stand-in for the foamtrace PhotoPicker: hands the picking to the system's picker and returns
// the chosen images as file paths in the String list extra "select_result".
package com.foamtrace.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.developer.tingyuxuan.Tools.Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {
    public static final String TAG = "PhotoPicker";
    public static final String EXTRA_MODEL = "select_count_mode";
    public static final String EXTRA_MAX = "max_select_count";
    public static final String EXTRA_CONFIG = "image_config";
    private int max;
    private ImageConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        max = in.getSerializableExtra(EXTRA_MODEL) == SelectModel.SINGLE ? 1 : in.getIntExtra(EXTRA_MAX, 9);
        config = (ImageConfig) in.getSerializableExtra(EXTRA_CONFIG);
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (config != null && config.mimeType != null) pick.putExtra(Intent.EXTRA_MIME_TYPES, config.mimeType);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> result = new ArrayList<>();
        for (Uri uri : uris) {
            if (result.size() >= max) break;
            String path = Data.getAbsolutePath(this, uri);
            if (path == null || !new File(path).exists()) path = copy(uri);
            if (path != null && bigEnough(path)) result.add(path);
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
        finish();
    }

    // Images the decoder measures below the configured size are left out.
    private boolean bigEnough(String path) {
        if (config == null) return true;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth <= 0 || (o.outWidth >= config.minWidth && o.outHeight >= config.minHeight);
    }

    // Copies a picture that has no file path into the cache dir.
    private String copy(Uri uri) {
        // Pictures that arrive without a file path are copied here. The foamtrace picker itself
        // lists only media-store images that already have one.
        File file = new File(getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "copy " + uri, e);
            return null;
        }
    }
}
