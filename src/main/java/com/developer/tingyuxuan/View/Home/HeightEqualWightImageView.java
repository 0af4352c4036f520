/*
 * ImageView that is always square, with its height set to whatever width it measured.
 */
package com.developer.tingyuxuan.View.Home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度等于宽度的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class HeightEqualWightImageView extends ImageView {

    public HeightEqualWightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super has measured the width, and the height spec is ignored: a width of 300
        // px gives a 300 by 300 view.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
