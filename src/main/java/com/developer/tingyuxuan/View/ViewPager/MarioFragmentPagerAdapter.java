/*
 * Abstract pager adapter that only hands the fragment manager to FragmentPagerAdapter, leaving the
 * pages and their count to subclasses.
 */
package com.developer.tingyuxuan.View.ViewPager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragment的ViewPager适配器, 子类给出getItem和getCount
 */
public abstract class MarioFragmentPagerAdapter extends FragmentPagerAdapter {

    public MarioFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
