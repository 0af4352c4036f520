/*
 * Gives the MarioActivity base a new PersonalTrainMessageFragment from createFragment; the coach
 * form logic itself lives in that fragment.
 */
package com.developer.tingyuxuan.Controller.PersonalTrain.Message;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

/**
 * 教练详情
 */

public class PersonalTrainMessageActivity extends MarioActivity {

    @Override
    public Fragment createFragment() {
        return new PersonalTrainMessageFragment();
    }

}
