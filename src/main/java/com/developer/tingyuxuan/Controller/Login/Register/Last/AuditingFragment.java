/*
 * Builds a registration progress screen with three numbered steps, each with a diamond marker
 * drawn into a 44×44 bitmap, and sets the host activity's toolbar title. onCreateView inflates the
 * layout first, because init looks up the three RegisterOrderView rows through rootView. setLayout
 * then fills each row's title and number and draws its marker. All three markers are drawn with
 * isChecked true.
 */
package com.developer.tingyuxuan.Controller.Login.Register.Last;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.View.RegisterOrderView;

public class AuditingFragment extends Fragment {
    private View rootView;//节点
    private Toolbar toolbar;//设置Toolbar
    private RegisterOrderView oneLayout;
    private RegisterOrderView twoLayout;
    private RegisterOrderView threeLayout;
    /**
     * Marker bitmap size in pixels. The path in doDrawPath uses width for y and height for x,
     * which gives the same shape only because both values are equal.
     */
    private int width = 44;
    private int height = 44;
    /**
     * Pixel format for the marker bitmaps. setLayout assigns it, and that must happen before any
     * doDrawPath call passes it to createBitmap.
     */
    private Bitmap.Config mConfig;
    private Data dataApplication;
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auditing_layout, container, false);
        init();
        return rootView;
    }
    public void init(){
        dataApplication = (Data)getActivity().getApplicationContext();
        oneLayout = rootView.findViewById(R.id.first_layout);
        twoLayout = rootView.findViewById(R.id.two_layout);
        threeLayout = rootView.findViewById(R.id.three_layout);
        setLayout();
        setToolbar();
    }

    /**
     * Sets mConfig first, labels the rows 1–3 with their step titles, then draws each row's marker
     * in the selected color.
     */
    private void setLayout(){
        mConfig = Bitmap.Config.RGB_565;
        setOrderLayout(oneLayout,"绑定手机","1");
        setOrderLayout(twoLayout,"上传证件","2");
        setOrderLayout(threeLayout,"审核中","3");
        doDrawPath(oneLayout.getImageView(),true);
        doDrawPath(twoLayout.getImageView(),true);
        doDrawPath(threeLayout.getImageView(),true);
        threeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    private void setOrderLayout(RegisterOrderView layout,String titleString,String orderString){
        layout.getTitle().setText(titleString);
        layout.getOrder().setText(orderString);
    }
    /**
     * Draws a new bitmap for each call: it fills the whole bitmap with the default color, traces a
     * closed diamond in the selected or unselected color, and sets the result on the given
     * ImageView.
     */
    private void doDrawPath(ImageView imageView,boolean isChecked) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, mConfig);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.defualt));
        Paint paint = new Paint();
        int color;
        // The choice is made on the resource id, which getResources then turns into the actual
        // color value.
        if(isChecked){
            color = R.color.selected;
        }else{
            color = R.color.unselect;
        }
        paint.setColor(getResources().getColor(color));
        paint.setStrokeWidth(5);
        Path path = new Path();

        // With 44×44 the points are (0,22), (22,44), (44,22), (22,0) and back to (0,22), so each
        // corner touches the midpoint of one edge.
        path.moveTo(0,width/2);
        path.lineTo(height/2,width);
        path.lineTo(height,width/2);
        path.lineTo(height/2,0);
        path.lineTo(0,width/2);
        // A new Paint has the FILL style, so the diamond is drawn filled.
        canvas.drawPath(path, paint);
        imageView.setImageBitmap(bitmap);
    }
    private void setToolbar(){
        // The reference is stored, but only the toolbar's title text is changed here.
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        ((MarioActivity)getActivity()).getToolbar_textview().setText("商家入驻");
    }
}
