/*
 * Supplies a SwitchShopFragment from createFragment, so this MarioActivity subclass shows the
 * account-switching screen.
 */
package com.developer.tingyuxuan.Controller.Shop.SwitchShop;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class SwitchShopActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new SwitchShopFragment();
    }
}
