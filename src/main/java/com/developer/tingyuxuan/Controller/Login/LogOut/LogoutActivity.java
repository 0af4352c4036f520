/*
 * Hosts a LogoutFragment as the screen content inside a MarioActivity.
 */
package com.developer.tingyuxuan.Controller.Login.LogOut;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class LogoutActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new LogoutFragment();
    }
}
