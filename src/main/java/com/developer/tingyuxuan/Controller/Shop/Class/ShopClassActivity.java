/*
 * Hosts a new ShopClassFragment in the shared MarioActivity shell through createFragment.
 */
package com.developer.tingyuxuan.Controller.Shop.Class;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

/**
 * 店铺课程管理界面
 */

public class ShopClassActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new ShopClassFragment();
    }

}
