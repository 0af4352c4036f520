/*
 * Hosts a message's user-details page: the MarioActivity base is given a new UseMessageFragment to
 * display.
 */
package com.developer.tingyuxuan.Controller.Use.Message;

import android.support.v4.app.Fragment;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

/**
 *
 * 消息详情中用户的资料
 */
public class UseMessageActivity extends MarioActivity
{

    @Override
    public Fragment createFragment()
    {
        return new UseMessageFragment();
    }
}
