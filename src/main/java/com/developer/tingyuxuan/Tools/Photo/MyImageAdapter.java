/*
 * Pager adapter for a full-size image viewer, one page per URL in the list. Each page is a new
 * ImageView that loads its URL and is removed from the container when the pager drops it.
 */
package com.developer.tingyuxuan.Tools.Photo;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.developer.tingyuxuan.Tools.Data;

import java.util.List;

/**
 * 大图浏览的适配器,每页一张网络图片
 */
public class MyImageAdapter extends PagerAdapter {
    public static final String TAG = "MyImageAdapter";
    /**
     * The list is held as given, so changes the caller makes to it show up here.
     */
    private List<String> imageUrls;
    private Activity activity;

    public MyImageAdapter(List<String> imageUrls, Activity activity) {
        this.imageUrls = imageUrls;
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made for each page the pager asks for; views are not reused.
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Data.ImageWithURL receives the URL and the target view and fills the view with the
        // image.
        Data.ImageWithURL(imageUrls.get(position), imageView, activity);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view itself is returned as the page key, which isViewFromObject and destroyItem rely
        // on.
        return imageView;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages instead of throwing.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so it can be cast to View and
        // removed directly.
        container.removeView((View) object);
    }
}
