/*
 * Hosts PersonalTrainAdminFragment as its content by returning it from the MarioActivity
 * createFragment hook.
 */
package com.developer.tingyuxuan.Controller.PersonalTrain.Admin;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class PersonalTrainAdminActivity extends MarioActivity {

    @Override
    public Fragment createFragment() {
        return new PersonalTrainAdminFragment();
    }
}
