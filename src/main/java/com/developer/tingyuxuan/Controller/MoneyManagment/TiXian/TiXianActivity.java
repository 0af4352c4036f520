/*
 * Hosts the withdrawal screen by supplying a new TiXianFragment to the MarioActivity base as its
 * content.
 */
package com.developer.tingyuxuan.Controller.MoneyManagment.TiXian;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class TiXianActivity extends MarioActivity {


    @Override
    public Fragment createFragment() {
        return new TiXianFragment();
    }
}
