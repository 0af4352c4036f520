/*
 * Supplies TiXianSuccessFragment as the content that the MarioActivity base asks for through
 * createFragment.
 */
package com.developer.tingyuxuan.Controller.MoneyManagment.TiXian.Success;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class TiXianSuccessActivity extends MarioActivity {

    @Override
    public Fragment createFragment() {
        return new TiXianSuccessFragment();
    }

}
