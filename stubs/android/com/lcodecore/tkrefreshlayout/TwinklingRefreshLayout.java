// Stand-in for TwinklingRefreshLayout: pulling down refreshes (the support SwipeRefreshLayout),
// scrolling the child to its end loads more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwinklingRefreshLayout extends SwipeRefreshLayout {
    private RefreshListenerAdapter listener;
    private boolean loading, refreshing;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void refresh() {
        if (!refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    // The pull's release refreshes at once, without waiting for the spinner's animation to end.
    private void released() {
        if (isRefreshing()) refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        released();
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        released();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A RecyclerView reports each scroll through onScrollChanged too (old and new offsets equal,
        // so only where the child now stands counts).
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    if (!loading && listener != null && !v.canScrollVertically(1) && v.canScrollVertically(-1)) {
                        loading = true;
                        listener.onLoadMore(TwinklingRefreshLayout.this);
                    }
                }
            });
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void finishRefreshing() {
        refreshing = false;
        setRefreshing(false);
    }

    public void finishLoadmore() {
        loading = false;
    }
}
