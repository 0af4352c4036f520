/*
 * Supplies a new ShopServiceFragment as this screen's fragment through its createFragment
 * override.
 */
package com.developer.tingyuxuan.Controller.Shop.Service;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class ShopServiceActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new ShopServiceFragment();
    }
}
