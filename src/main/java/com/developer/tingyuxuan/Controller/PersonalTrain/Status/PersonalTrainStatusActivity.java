/*
 * Hosts PersonalTrainStatusFragment in the shared MarioActivity shell, returning a new instance
 * from createFragment.
 */
package com.developer.tingyuxuan.Controller.PersonalTrain.Status;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class PersonalTrainStatusActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new PersonalTrainStatusFragment();
    }

}
