/*
 * Grid cell that inflates a thumbnail, a title and a delete icon into itself and exposes them
 * through getters for an adapter to fill. onMeasure sizes the cell from the width the grid offers.
 */
package com.developer.tingyuxuan.Controller.Shop.UploadEquipment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.R;

public class EquipmentGridviewItem extends RelativeLayout {

    private ImageView imageView;
    private TextView title;
    private ImageView delete;

    public EquipmentGridviewItem(Context context) {
        super(context);
        setLayout(context);
    }

    public EquipmentGridviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayout(context);
    }

    public EquipmentGridviewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayout(context);
    }

    private void setLayout(Context context) {

        View view = inflate(context, R.layout.upload_equipment_gridview_item, this);
        imageView = (ImageView) view.findViewById(R.id.upload_equipment_gridview_imageview);
        title = (TextView) view.findViewById(R.id.upload_equipment_gridview_title);
        delete = (ImageView)view.findViewById(R.id.upload_equipment_gridview_delete);
    }

    public ImageView getDelete() {
        return delete;
    }

    /**
     * The setters only swap the stored reference; the inflated view stays in the layout.
     */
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
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        // getDefaultSize returns the spec's size for AT_MOST or EXACTLY and 0 for UNSPECIFIED, so
        // x is the column width the grid offers.
        int x = getMeasuredWidth();
        int y = getMeasuredHeight();

        // Square cell based on the measured width
        int spec = MeasureSpec.makeMeasureSpec(x,MeasureSpec.EXACTLY);
        // Adding 100 to an EXACTLY spec raises its size by 100 px, so a cell offered 300 px of
        // width is measured 300 wide and 400 tall.
        super.onMeasure(spec,spec + 100);

    }
}
