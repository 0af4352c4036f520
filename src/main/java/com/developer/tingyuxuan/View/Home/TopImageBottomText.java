/*
 * Vertical layout that inflates an icon above a label and gives callers both views to fill in.
 */
package com.developer.tingyuxuan.View.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.R;

/**
 * 上面图标, 下面文字
 */
public class TopImageBottomText extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    public TopImageBottomText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Passing this as the root attaches the inflated children directly to this layout.
        inflate(context, R.layout.view_topimagebottomtext, this);
        // These lookups must follow the inflate, because the ids exist only after it.
        imageView = (ImageView) findViewById(R.id.top_image_bottom_text_image);
        textView = (TextView) findViewById(R.id.top_image_bottom_text_text);
    }

    /**
     * Callers set the icon and text through the returned views.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
