/*
 * RecyclerView that lets a row slide left to show its delete button and reports row taps and
 * delete taps to an OnItemClickListener. dispatchTouchEvent tracks each gesture from DOWN to UP
 * and, on a clear horizontal drag, scrolls the row's content itself instead of passing the drag
 * on. On release the row snaps fully open or closed, and at most one row stays open, held in
 * openRow. A tap on an open row either triggers a delete or just closes the row.
 */
package com.developer.tingyuxuan.View.DeleteRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.developer.tingyuxuan.R;

/**
 * 左滑一行露出删除按钮(行里id为item_delete的View, 放在行的最右边, 屏幕外)
 */
public class DeleteRecyclerView extends RecyclerView {
    private OnItemClickListener listener;
    /**
     * Minimum move in pixels before a gesture counts as a drag or a move.
     */
    private int touchSlop;
    /**
     * Coordinates of the last ACTION_DOWN in this view's coordinate space.
     */
    private float downX, downY;
    /**
     * startScroll is the row's scrollX at DOWN; deleteWidth is the width of the row's item_delete
     * view, and 0 means the row cannot slide.
     */
    private int startScroll, deleteWidth;
    /**
     * moved marks a gesture that went past the slop without turning into a horizontal drag;
     * dragging marks a row swipe in progress.
     */
    private boolean moved, dragging;
    /**
     * row is the row under the current gesture; openRow is the row now left open.
     */
    private View row, openRow;

    public DeleteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with both flags cleared.
                moved = dragging = false;
                downX = x;
                downY = y;
                // Null when the touch lands on empty space, which also closes any open row.
                row = findChildViewUnder(x, y);
                // 按下别的行时收起已经打开的行
                if (openRow != null && openRow != row) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                View delete = row == null ? null : row.findViewById(R.id.item_delete);
                // Rows without an item_delete view get a width of 0, which blocks dragging for
                // them.
                deleteWidth = delete == null ? 0 : delete.getWidth();
                // Starting from the current scroll lets a drag on an already open row continue
                // from its open position.
                startScroll = row == null ? 0 : row.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - x;
                // A drag starts only once, only before any other move was seen, and only when the
                // horizontal distance is past the slop and larger than the vertical one; a gesture
                // that first went vertical cannot turn into a swipe later.
                if (!dragging && deleteWidth > 0 && !moved && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                    dragging = true;
                    // Children and the list get a CANCEL, so pressed states and list scrolling
                    // stop once the row takes over.
                    cancel(e);
                }
                if (dragging) {
                    // The scroll is held between 0 and deleteWidth: with width 120 and startScroll
                    // 0, a dx of 50 gives 50, 200 gives 120 and -30 gives 0.
                    row.scrollTo((int) Math.max(0, Math.min(deleteWidth, startScroll + dx)), 0);
                    // Returning without calling super keeps the list from scrolling during the
                    // swipe.
                    return true;
                }
                if (Math.abs(dx) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Snaps to whichever side is nearer: with width 120, a scroll of 70 opens (70
                    // > 60) and 50 closes.
                    boolean open = row.getScrollX() > deleteWidth / 2;
                    row.scrollTo(open ? deleteWidth : 0, 0);
                    openRow = open ? row : null;
                    return true;
                }
                // Only a touch that never moved past the slop counts as a tap.
                if (!moved && row != null && listener != null) {
                    int position = getChildAdapterPosition(row);
                    if (position != NO_POSITION) {
                        if (row.getScrollX() > 0) {
                            // 打开的行: 点删除按钮删除, 点别处收起
                            boolean onDelete = x >= row.getRight() - row.getScrollX();
                            row.scrollTo(0, 0);
                            openRow = null;
                            // The CANCEL keeps the row's own click handling from also firing for
                            // this tap.
                            cancel(e);
                            if (onDelete) {
                                listener.onDeleteClick(position);
                            }
                            return true;
                        }
                        // Called before super handles UP, so any click listeners inside the row
                        // still get the event afterwards.
                        listener.onItemClick(row, position);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Sends a copy of the event with its action set to CANCEL through super, bypassing this
     * class's own tracking, and then recycles the copy.
     */
    private void cancel(MotionEvent e) {
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }
}
