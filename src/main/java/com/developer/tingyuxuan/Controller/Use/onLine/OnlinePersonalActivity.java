/*
 * Supplies OnlinePersonalFragment as the fragment MarioActivity asks for through createFragment.
 */
package com.developer.tingyuxuan.Controller.Use.onLine;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class OnlinePersonalActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new OnlinePersonalFragment();
    }
}
