/*
 * Provides a square grid tile that inflates a layout with an image, a delete icon and a title into
 * itself, then hides the title. Every constructor runs the same setLayout, so the tile looks the
 * same whether it is built in code or from XML. Callers reach the child views through the getters.
 * onMeasure forces the height to equal the measured width.
 */
package com.developer.tingyuxuan.Controller.Shop.ShopPhoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.R;

public class ShopPhotoGridViewItem extends RelativeLayout {

    private ImageView delete;
    private ImageView imageView;
    private TextView title;

    public ShopPhotoGridViewItem(Context context) {
        super(context);
        setLayout(context);
    }

    public ShopPhotoGridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayout(context);
    }

    public ShopPhotoGridViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayout(context);
    }

    private void setLayout(Context context) {
        View view = View.inflate(context, R.layout.upload_equipment_gridview_item, this);
        imageView = (ImageView) view.findViewById(R.id.upload_equipment_gridview_imageview);
        title = (TextView) view.findViewById(R.id.upload_equipment_gridview_title);
        delete = (ImageView) view.findViewById(R.id.upload_equipment_gridview_delete);
        // The title view is hidden for every tile, leaving only the image and the delete icon.
        title.setVisibility(GONE);
    }

    public ImageView getDelete() {
        return delete;
    }

    public void setDelete(ImageView delete) {
        this.delete = delete;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize takes the offered width under EXACTLY or AT_MOST and
        // 0 under UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
