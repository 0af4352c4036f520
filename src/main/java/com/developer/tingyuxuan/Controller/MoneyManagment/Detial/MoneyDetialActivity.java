/*
 * Hosts the money detail screen by handing the MarioActivity base a new MoneyDetialFragment as its
 * content.
 */
package com.developer.tingyuxuan.Controller.MoneyManagment.Detial;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class MoneyDetialActivity extends MarioActivity {


    @Override
    public Fragment createFragment() {
        return new MoneyDetialFragment();
    }
}
