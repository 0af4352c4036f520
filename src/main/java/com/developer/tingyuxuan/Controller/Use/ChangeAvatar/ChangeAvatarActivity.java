/*
 * Supplies the avatar-changing screen by returning a new ChangeAvatarFragment when MarioActivity
 * asks for its content.
 */
package com.developer.tingyuxuan.Controller.Use.ChangeAvatar;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class ChangeAvatarActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new ChangeAvatarFragment();
    }
}
