/*
 * Callbacks from DeleteRecyclerView for a tap on a row and for a tap on its revealed delete
 * button, each given the adapter position.
 */
package com.developer.tingyuxuan.View.DeleteRecyclerView;

import android.view.View;

public interface OnItemClickListener {
    /**
     * 点击一行
     */
    void onItemClick(View view, int position);

    /**
     * 点击左滑出来的删除按钮
     */
    void onDeleteClick(int position);
}
