// Stand-in for the foamtrace PhotoPicker's intent: opens PhotoPickerActivity.
package com.foamtrace.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.foamtrace.photopicker.ImageConfig;
import com.foamtrace.photopicker.PhotoPickerActivity;
import com.foamtrace.photopicker.SelectModel;

public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        putExtra(PhotoPickerActivity.EXTRA_MODEL, model);
    }

    public void setMaxTotal(int total) {
        putExtra(PhotoPickerActivity.EXTRA_MAX, total);
    }

    // The system picker decides whether it offers the camera.
    public void setShowCarema(boolean show) {
    }

    public void setImageConfig(ImageConfig config) {
        putExtra(PhotoPickerActivity.EXTRA_CONFIG, config);
    }
}
