/*
 * Hosts the equipment-video list: MarioActivity shows the EquipmentListFragment that
 * createFragment returns.
 */
package com.developer.tingyuxuan.Controller.Shop.UploadEquipment;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class EquipmentListActivity extends MarioActivity{
    @Override
    public Fragment createFragment() {
        return new EquipmentListFragment();
    }
}
