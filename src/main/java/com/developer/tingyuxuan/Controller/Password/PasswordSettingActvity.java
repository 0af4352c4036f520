/*
 * Supplies PasswordSettingFragment as the content that the MarioActivity base asks for through
 * createFragment.
 */
package com.developer.tingyuxuan.Controller.Password;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class PasswordSettingActvity extends MarioActivity {

    @Override
    public Fragment createFragment() {
        return new PasswordSettingFragment();
    }

}
