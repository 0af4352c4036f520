/*
 * Supplies an InputIdentificationCodeFragment as this screen's content through the createFragment
 * hook that MarioActivity calls.
 */
package com.developer.tingyuxuan.Controller.Password.InputIdentifytionCode;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class InputIdentificationCodeActivity extends MarioActivity {

    @Override
    public Fragment createFragment() {
        return new InputIdentificationCodeFragment();
    }
}
