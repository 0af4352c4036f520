/*
 * Supplies ChangePasswordFragment as the content that the MarioActivity base asks for through
 * createFragment.
 */
package com.developer.tingyuxuan.Controller.Password.ChangePassword;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class ChangePasswordActivity extends MarioActivity {

    @Override
    public Fragment createFragment() {
        return new ChangePasswordFragment();
    }

}
