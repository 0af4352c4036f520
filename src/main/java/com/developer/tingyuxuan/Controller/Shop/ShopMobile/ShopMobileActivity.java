/*
 * Hosts the shop phone-number screen: createFragment supplies a new ShopMobileFragment to the
 * MarioActivity base.
 */
package com.developer.tingyuxuan.Controller.Shop.ShopMobile;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class ShopMobileActivity extends MarioActivity {

    @Override
    public Fragment createFragment() {
        return new ShopMobileFragment();
    }
}
