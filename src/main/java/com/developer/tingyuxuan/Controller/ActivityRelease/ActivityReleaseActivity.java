/*
 * A MarioActivity whose createFragment returns a new AcitvityReleaseFragment, the create-or-edit
 * form for one rule.
 */
package com.developer.tingyuxuan.Controller.ActivityRelease;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class ActivityReleaseActivity extends MarioActivity{
    @Override
    public Fragment createFragment() {
        return new AcitvityReleaseFragment();
    }
}
