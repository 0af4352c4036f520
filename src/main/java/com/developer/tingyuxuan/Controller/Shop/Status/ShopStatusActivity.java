/*
 * Supplies a ShopStatusFragment from createFragment, so this MarioActivity subclass shows the
 * shop's operating-status screen.
 */
package com.developer.tingyuxuan.Controller.Shop.Status;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class ShopStatusActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new ShopStatusFragment();
    }
}
