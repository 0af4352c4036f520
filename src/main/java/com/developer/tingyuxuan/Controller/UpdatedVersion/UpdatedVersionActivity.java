/*
 * Hosts UpdatedVersionFragment as this activity's content through MarioActivity's createFragment
 * hook.
 */
package com.developer.tingyuxuan.Controller.UpdatedVersion;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class UpdatedVersionActivity extends MarioActivity{

    @Override
    public Fragment createFragment() {
        return new UpdatedVersionFragment();
    }
}
