/*
 * A ViewPager whose height follows the page now shown, so a vertically scrolling parent that gives
 * it unbounded height still gets a real size. onMeasure measures each child at its natural height
 * and keeps the current page's height, or the tallest page when none is laid out yet. The page
 * listener and onLayout ask for a new measure whenever the current page may have changed.
 */
package com.developer.tingyuxuan.View.ViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 放在ScrollView里的ViewPager: 高度取当前页的高度
 */
public class ViewPagerForScrollView extends ViewPager {
    /**
     * The page whose height the last onMeasure used, or null if no page sat at the scroll position
     * then; onLayout compares against it to spot a stale height.
     */
    private View measuredPage;

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A newly selected page can have a different height, so measure again.
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only at idle does the scroll offset match one page's left edge, which
                // currentPage needs to find it.
                if (state == SCROLL_STATE_IDLE) {
                    requestLayout();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先让ViewPager加入页面, 当前页未知时取最高的页
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredPage = currentPage();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height spec lets each page report its natural height whatever the
            // parent allowed.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (measuredPage == null || child == measuredPage) {
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        // The second pass fixes the pager to the chosen height; with pages of 300 and 500 px and
        // the 300 px one current, the spec is EXACTLY 300.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 布局后才知道当前页, 和测量时不同就重新测量
        if (currentPage() != measuredPage) {
            // Posted so the new measure starts after this layout pass ends.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * 已经布局过时, 左边等于滚动位置的子View就是当前页
     */
    private View currentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Zero-width children are skipped; with pages 1080 px wide and scrollX 1080, the page
            // whose left is 1080 counts as current.
            if (child.getRight() > child.getLeft() && child.getLeft() == getScrollX()) {
                return child;
            }
        }
        return null;
    }
}
