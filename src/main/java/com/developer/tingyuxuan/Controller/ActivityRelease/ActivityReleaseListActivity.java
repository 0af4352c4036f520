/*
 * A MarioActivity whose createFragment returns a new ActivityReleaseListFragment, which lists the
 * merchant's rules.
 */
package com.developer.tingyuxuan.Controller.ActivityRelease;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class ActivityReleaseListActivity extends MarioActivity{
    @Override
    public Fragment createFragment() {
        return new ActivityReleaseListFragment();
    }
}
