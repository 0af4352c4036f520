/*
 * Hosts the messages page, giving the MarioActivity base a NewsFragment to display.
 */
package com.developer.tingyuxuan.Controller.Use.news;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class NewsActivity extends MarioActivity
{

    @Override
    public Fragment createFragment()
    {
        return new NewsFragment();
    }
}
