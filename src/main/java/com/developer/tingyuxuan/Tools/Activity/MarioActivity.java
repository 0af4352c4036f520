/*
 * Hosts one fragment under a shared toolbar layout, and subclasses supply that fragment through
 * createFragment.
 */
package com.developer.tingyuxuan.Tools.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.developer.tingyuxuan.R;

public abstract class MarioActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbar_textview;


    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getToolbar_textview() {
        return toolbar_textview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mario_layout);

        toolbar = (Toolbar) findViewById(R.id.mario_activity_toolbar);
        // The text view is looked up inside the toolbar. Both fields are set only in onCreate, so
        // the getters return null before that.
        toolbar_textview = (TextView) toolbar.findViewById(R.id.mario_activity_toolbar_textview);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.mario_activity_linearlayout);
        // On recreation the fragment manager restores the earlier fragment into the container. A
        // new one is therefore created and added only when none is found, so two are not stacked.
        if(fragment==null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.mario_activity_linearlayout, fragment).commit();
        }
    }

    public abstract Fragment createFragment();
}
