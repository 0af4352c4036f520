/*
 * Row holder that looks up child views by id in the row view.
 */
package com.developer.tingyuxuan.View.DeleteRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The id must name a TextView or the cast throws; the lookup happens on every call, with no
     * caching.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }

    /**
     * Returns null when the row has no view with that id.
     */
    public ImageView getImageForId(int viewId) {
        return (ImageView) itemView.findViewById(viewId);
    }
}
