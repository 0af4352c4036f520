/*
 * Hosts the business-hours screen: MarioActivity takes its content from createFragment, which
 * returns a new BusinessTimeFragment.
 */
package com.developer.tingyuxuan.Controller.Shop.UploadEquipment.BusinessTime;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class BusinessTimeActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new BusinessTimeFragment();
    }
}
