/*
 * Runs the document-upload step of merchant registration. Tapping one of three ImageViews records
 * the slot in type, checks read-storage permission and launches the Data.selectPhoto picker for
 * one image with request code 60. The returned path is stored in that slot's URL field and shown
 * in its view. The done button requires all three paths, then sends them with the merchant id
 * through UploadCommon as action "saveMerchantInfo2". On the result it opens AuditingActivity and
 * finishes. The step indicator highlights the first two steps.
 */
package com.developer.tingyuxuan.Controller.Login.Register.Last;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.developer.tingyuxuan.View.RegisterOrderView;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegisterUploadImageFrgment extends Fragment {

    private View rootView;
    private Toolbar toolbar;
    private Bitmap.Config mConfig;

    /**
     * Records which slot the next picked photo fills. It is set before the picker opens and read
     * in refreshAdpater when the result arrives.
     */
    private ImageType type = ImageType.ZHIZHAO;

    private RegisterOrderView oneLayout,twoLayout,threeLayout;

    private ImageView zhiZhao;
    private ImageView zhengMian;
    private ImageView fanMiam;

    private Button done;

    /**
     * An empty string means no photo has been chosen for that slot yet; upload tests for exactly
     * this value.
     */
    private String zhiZhaoUrl = "";
    private String zhengMianUrl = "";
    private String fanMianUrl = "";

    private Data dataApplication;

    /**
     * Request code for the storage permission prompt. ActivityCompat.requestPermissions is called
     * on the activity, so its callback reaches the activity, not this fragment; a tap without the
     * permission only raises the prompt, and the user must tap again afterwards.
     */
    int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 20;
    int SELECT_VIDEO_CODE =50;

    /**
     * Size of the 44x44 step-indicator bitmaps, with midpoints at 22.
     */
    private int width = 44;
    private int height = 44;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_upload_image_layout,container,false);
        init();
        return rootView;
    }

    public void init(){
        dataApplication = (Data)getActivity().getApplicationContext();
        oneLayout = (RegisterOrderView)rootView.findViewById(R.id.first_layout);
        twoLayout = (RegisterOrderView)rootView.findViewById(R.id.two_layout);
        threeLayout = (RegisterOrderView)rootView.findViewById(R.id.three_layout);
        zhiZhao = (ImageView)rootView.findViewById(R.id.yingyezhizhao);
        zhengMian = (ImageView)rootView.findViewById(R.id.shenfenzhengzhengmian);
        fanMiam = (ImageView)rootView.findViewById(R.id.shenfenzhengfanmian);
        done = (Button)rootView.findViewById(R.id.done_button);

        setLayout();
        setToolbar();
    }

    private void setLayout(){
        // mConfig must be set before the doDrawPath calls below, because createBitmap uses it.
        mConfig = Bitmap.Config.RGB_565;
        setOrderLayout(oneLayout,"绑定手机","1");
        setOrderLayout(twoLayout,"上传证件","2");
        setOrderLayout(threeLayout,"审核中","3");
        // Steps one and two are drawn selected, marking this as the second step.
        doDrawPath(oneLayout.getImageView(),true);
        doDrawPath(twoLayout.getImageView(),true);
        doDrawPath(threeLayout.getImageView(),false);

        zhengMian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageView(ImageType.ZHENGMIAN);
            }
        });
        fanMiam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageView(ImageType.FANMIAN);
            }
        });
        zhiZhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageView(ImageType.ZHIZHAO);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });
    }

    /**
     * Checks the three slots in a fixed order and stops at the first empty one with a toast, so
     * nothing is sent until all three paths exist.
     */
    private void upload(){
        if (zhiZhaoUrl.equals("")){
            Toast.makeText(getContext(),"请选择营业执照照片",Toast.LENGTH_SHORT).show();
            return;
        }
        if (zhengMianUrl.equals("")){
            Toast.makeText(getContext(),"请选择身份证正面照片",Toast.LENGTH_SHORT).show();
            return;
        }
        if (fanMianUrl.equals("")){
            Toast.makeText(getContext(),"请选择身份证反面照片",Toast.LENGTH_SHORT).show();
            return;
        }
        // Each slot is sent as its own one-element image list under the keys "audit", "positive"
        // and "reverse", with merchantid as a plain parameter; uploadImg then sends the request.
        UploadCommon common = new UploadCommon((BaseActivity)getActivity());
        common.setAction("saveMerchantInfo2");
        ArrayList<String> zhiZhaoImages = new ArrayList<>();
        zhiZhaoImages.add(zhiZhaoUrl);
        common.appendParams_Image("audit",zhiZhaoImages);
        ArrayList<String> zhengMianImages = new ArrayList<>();
        zhengMianImages.add(zhengMianUrl);
        common.appendParams_Image("positive",zhengMianImages);
        ArrayList<String> fanMianImages = new ArrayList<>();
        fanMianImages.add(fanMianUrl);
        common.appendParams_Image("reverse",fanMianImages);
        common.appendParams("merchantid",dataApplication.getMerchantId());
        common.uploadImg();
    }

    /**
     * Runs the base result handling first, then moves to AuditingActivity and finishes this
     * activity, so Back does not return here.
     */
    private class UploadCommon extends HttpRequestCommon {
        public UploadCommon(BaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            Intent intent = new Intent(getActivity(),AuditingActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void setOrderLayout(RegisterOrderView orderLayout, String title, String code){
        orderLayout.getTitle().setText(title);
        orderLayout.getOrder().setText(code);
    }

    /**
     * type must be stored before the picker opens, because refreshAdpater reads it when the result
     * comes back.
     */
    private void setImageView(ImageType type){
        this.type = type;
        selectPhoto(1);
    }

    private void selectPhoto(int count){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }else {
            Intent intent =  Data.selectPhoto((BaseActivity)getActivity(),count);
            // Request code 60 is the value onActivityResult matches.
            startActivityForResult(intent,60);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request 60 is handled; a cancelled pick leaves the stored paths and
        // images as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == 60) {
            ArrayList<String> publishImagePathList = data.getStringArrayListExtra("select_result");
            refreshAdpater(publishImagePathList);
        }
    }

    /**
     * Uses only the first path, since the picker was asked for one image. Picking again for the
     * same slot overwrites both its URL and its displayed image.
     */
    private void refreshAdpater(ArrayList<String> pictureList){
        String url = pictureList.get(0);
        ImageView view = null;
        switch (type){
            case ZHIZHAO:
                view = zhiZhao;
                zhiZhaoUrl = url;
                break;
            case FANMIAN:
                view = fanMiam;
                fanMianUrl = url;
                break;
            case ZHENGMIAN:
                view = zhengMian;
                zhengMianUrl = url;
                break;
        }
        // Loads the chosen path into the ImageView for the current slot.
        Data.ImageWithURL(url,view,dataApplication);
    }

    /**
     * Draws the same filled 44x44 diamond as the previous step: a defualt background with a
     * selected or unselect diamond through the edge midpoints.
     */
    private void doDrawPath(ImageView view, boolean isSelected){
        Bitmap bitmap = Bitmap.createBitmap(width,height,mConfig);
        Canvas canvas = new Canvas(bitmap);
        int color = getResources().getColor(R.color.defualt);
        canvas.drawColor(color);

        Paint paint = new Paint();
        int selectColor = isSelected ? R.color.selected : R.color.unselect;
        paint.setColor(getResources().getColor(selectColor));
        paint.setStrokeWidth(5);
        Path path = new Path();
        path.moveTo(0,width / 2);
        path.lineTo(height / 2,width);
        path.lineTo(height,width / 2);
        path.lineTo(height / 2,0);
        path.lineTo(0,width / 2);
        canvas.drawPath(path,paint);

        view.setImageBitmap(bitmap);
    }

    private void setToolbar(){
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        ((MarioActivity)getActivity()).getToolbar_textview().setText("商家入驻");
        // The back arrow finishes the host activity.
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }
}
