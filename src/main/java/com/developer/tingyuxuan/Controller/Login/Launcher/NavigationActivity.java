/*
 * Shows the first-run guide as a swipeable pager of full-screen images and leaves for the login
 * screen when the last image is tapped. onCreate finds the pager, setLayout fills the drawable id
 * list, and setViewPager binds an adapter that builds one ImageView per id from that shared list.
 */
package com.developer.tingyuxuan.Controller.Login.Launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.developer.tingyuxuan.Controller.Login.LoginActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.github.zackratos.ultimatebar.UltimateBar;

import java.util.ArrayList;

public class NavigationActivity extends BaseActivity {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Drawable ids in page order; the adapter reads its count and pages from here, so the list
     * must be filled before the adapter is set.
     */
    private ArrayList<Integer> ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ids = new ArrayList<>();

        UltimateBar.newImmersionBuilder()
                .applyNav(false)
                .build(this)
                .apply();

        setLayout();

    }

    private void setLayout() {
        ids.add(R.drawable.navigation1);
        ids.add(R.drawable.navigation2);
        setViewPager();

    }

    private void setViewPager() {
        if (adapter == null) {
            adapter = new ViewPagerAdapter();
        }
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page built and attached rather than
        // rebuilding pages while swiping.
        viewPager.setOffscreenPageLimit(ids.size());
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, because instantiateItem returns the view it
            // adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = createImageView(ids.get(position));
            container.addView(layout);
            // Only the last page gets a click listener; with two images that is position 1.
            if (position == (ids.size() - 1)) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(NavigationActivity.this, LoginActivity.class));
                        finish();
                    }
                });
            }
            return layout;
        }
    }

    private ImageView createImageView(int id) {
        ImageView imageView = new ImageView(getBaseContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to fill the screen without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(id);
        return imageView;
    }

}
