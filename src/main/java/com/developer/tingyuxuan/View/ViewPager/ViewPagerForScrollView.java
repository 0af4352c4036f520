package com.developer.tingyuxuan.View.ViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 放在ScrollView里的ViewPager: 高度取当前页的高度
 */
public class ViewPagerForScrollView extends ViewPager {

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    requestLayout();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = 0, current = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            max = Math.max(max, child.getMeasuredHeight());
            // 已经布局过时, 左边等于滚动位置的子View就是当前页
            if (child.getRight() > 0 && child.getLeft() == getScrollX()) {
                current = child.getMeasuredHeight();
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(current >= 0 ? current : max, MeasureSpec.EXACTLY));
    }
}
