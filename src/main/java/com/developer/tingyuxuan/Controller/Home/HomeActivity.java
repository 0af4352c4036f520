/*
 * Screen for the shop home page that hands a new ShopHomeFragment to the MarioActivity base
 * through createFragment.
 */
package com.developer.tingyuxuan.Controller.Home;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

/**
 * Hosts ShopHomeFragment, the shop's home page.
 */
public class HomeActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        // A new fragment instance is made on each call.
        return new ShopHomeFragment();
    }
}
