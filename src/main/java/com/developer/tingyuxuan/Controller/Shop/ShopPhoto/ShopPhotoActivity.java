/*
 * Hosts the shop photo screen by returning a new ShopPhotoFragment from createFragment for the
 * MarioActivity base.
 */
package com.developer.tingyuxuan.Controller.Shop.ShopPhoto;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class ShopPhotoActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new ShopPhotoFragment();
    }
}
