/*
 * RoundRectImageView set up in both constructors with setRadius(0.5f, 0.5f).
 */
package com.developer.tingyuxuan.Tools.Round;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像
 */
public class RoundImageView extends RoundRectImageView {
    public RoundImageView(Context context) {
        // Hands off to the two-argument constructor so setRadius is applied either way.
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRadius(0.5f, 0.5f);
    }
}
