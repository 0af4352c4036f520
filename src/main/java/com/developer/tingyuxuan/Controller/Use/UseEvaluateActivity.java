/*
 * Supplies the user evaluation screen by returning a new UseEvaluateFrgment as the MarioActivity's
 * content.
 */
package com.developer.tingyuxuan.Controller.Use;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class UseEvaluateActivity extends MarioActivity {
    @Override
    public Fragment createFragment() {
        return new UseEvaluateFrgment();
    }

}
