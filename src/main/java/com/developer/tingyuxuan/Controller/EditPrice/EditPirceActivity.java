/*
 * Supplies a new EditPiriceFragment to MarioActivity through createFragment; all of the screen's
 * logic lives in that fragment.
 */
package com.developer.tingyuxuan.Controller.EditPrice;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class EditPirceActivity extends MarioActivity {

    @Override
    public Fragment createFragment() {
        return new EditPiriceFragment();
    }
}
