/*
 * Opens the reservations list: MarioActivity's createFragment hook supplies a new
 * ReserveNewsFragment.
 */
package com.developer.tingyuxuan.Controller.Use.news;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

/**
 *
 * 待处理预定信息
 */
public class ReserveNewsActivity extends MarioActivity
{

    @Override
    public Fragment createFragment()
    {
        return new ReserveNewsFragment();
    }
}
