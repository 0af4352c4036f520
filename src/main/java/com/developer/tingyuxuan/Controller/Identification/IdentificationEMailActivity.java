/*
 * Supplies the email-binding fragment by returning a new IdentificationEMailFragment from
 * createFragment.
 */
package com.developer.tingyuxuan.Controller.Identification;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class IdentificationEMailActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new IdentificationEMailFragment();
    }
}
