/*
 * Hosts AuditingFragment inside a MarioActivity, which builds the screen around the fragment this
 * returns.
 */
package com.developer.tingyuxuan.Controller.Login.Register.Last;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class AuditingActivity extends MarioActivity{
    @Override
    public Fragment createFragment() {
        return new AuditingFragment();
    }
}
