/*
 * Registration step marker built by inflating a layout: an image with a step number drawn over it
 * and a title below. Callers change the step through the three views returned by the getters.
 */
package com.developer.tingyuxuan.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.R;

/**
 * 注册步骤标记: 图片上显示序号, 下面是标题
 */
public class RegisterOrderView extends LinearLayout {
    private ImageView imageView;
    private TextView title;
    private TextView order;

    public RegisterOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the ids below are found among its own
        // children.
        inflate(context, R.layout.view_registerorderview, this);
        imageView = (ImageView) findViewById(R.id.register_order_image);
        title = (TextView) findViewById(R.id.register_order_title);
        // order is the text view that shows the step number over the image.
        order = (TextView) findViewById(R.id.register_order_number);
    }

    /**
     * The returned views are the live children, so changing them updates the marker on screen.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getOrder() {
        return order;
    }
}
