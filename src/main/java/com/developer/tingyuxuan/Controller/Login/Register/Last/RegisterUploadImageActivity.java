/*
 * Hosts RegisterUploadImageFrgment as the single fragment of a MarioActivity screen.
 */
package com.developer.tingyuxuan.Controller.Login.Register.Last;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class RegisterUploadImageActivity extends MarioActivity {

    @Override
    public Fragment createFragment() {
        return new RegisterUploadImageFrgment();
    }
}
