/*
 * Hosts UploadVideoFragment as this activity's content through MarioActivity's createFragment
 * hook.
 */
package com.developer.tingyuxuan.Controller.Shop.UploadEquipment.UploadVideo;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class UploadVideoActivity extends MarioActivity {

    @Override
    public Fragment createFragment() {
        return new UploadVideoFragment();
    }
}
