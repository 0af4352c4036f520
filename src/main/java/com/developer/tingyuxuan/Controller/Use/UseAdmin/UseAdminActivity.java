/*
 * Hosts the private-trainer info page, giving the MarioActivity base a UseAdminFragment to show.
 */
package com.developer.tingyuxuan.Controller.Use.UseAdmin;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class UseAdminActivity extends MarioActivity
{

    @Override
    public Fragment createFragment()
    {
        return new UseAdminFragment();
    }
}
