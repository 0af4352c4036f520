/*
 * Shows the merchant's current avatar, lets the user pick one replacement photo, and uploads it.
 * On view creation, the fragment fetches the stored avatar through the shared Data application
 * object and sets up the toolbar of the hosting MarioActivity. Tapping the image first checks
 * storage read permission, then opens a picker with request code 60. onActivityResult takes the
 * returned path, shows that photo at once, and sends it with UploadCommon under the addHeadPic
 * action. A success code in the upload reply closes the activity.
 */
package com.developer.tingyuxuan.Controller.Use.ChangeAvatar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.developer.tingyuxuan.View.Home.HeightEqualWightImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAvatarFragment extends Fragment {

    private View rootView;
    private Data dataApplication;
    private HeightEqualWightImageView imageView;
    private Toolbar toolbar;
    /**
     * Path of the last picked photo. refreshAdpater sets it before the photo is shown and
     * uploaded.
     */
    private String url = "";
    /**
     * Request code passed to the permission request in selectPhoto.
     */
    int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 20;
    int SELECT_VIDEO_CODE = 50;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_avatar_layout, container, false);
        // init reads rootView, so it must run only after the layout is inflated.
        init();
        return rootView;
    }

    //初始化布局
    public void init(){
        // The application context is cast to Data, so the app must use Data as its Application
        // class.
        dataApplication = ((Data) getActivity().getApplicationContext());  //实例化数据源
        imageView = (HeightEqualWightImageView) rootView.findViewById(R.id.avatar_image);
        setLayout();
        setToolbar();
    }

    private void setLayout(){

        //设置头像
        HashMap<String, String> map = new HashMap<>();
        // The avatar lookup is keyed by the merchant id held in Data.
        map.put("merchantid", dataApplication.getMerchantId());
        dataApplication.DataHttp(map, (BaseActivity) getActivity(), "listHeadPic");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                try {
                    Object data = jsonObject.get(Data.data);

                    // Only a JSON object under the data key is treated as an avatar record. Any
                    // other value leaves the image as laid out.
                    if (data instanceof JSONObject) {
                        //设置头像
                        String url = dataApplication.getString(R.string.image_url) + ((JSONObject)data).getString("photo");
                        Data.ImageWithURL(url, imageView, dataApplication);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //点击头像触发事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择头像，一次仅选择一张
                selectPhoto(1);
            }
        });
    }

    /**
     * 开始选择头像
     * @param count : 可选择的照片张数
     */
    private void selectPhoto(int count){
        // Without storage read permission, only the permission request is made here and no picker
        // starts. Once permission is granted, a later tap opens the picker.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }else {
            //开始选择照片
            startActivityForResult(Data.selectPhoto((BaseActivity) getActivity(), count),
                    60);  //60 为请求码
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. The code 60 matches the one used in
        // selectPhoto.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 60) {
                ArrayList<String> resultDatas = data.getStringArrayListExtra("select_result");
                refreshAdpater(resultDatas);
            }
        }
    }


    /**
     * 接受选择的照片数据并启动上传和更新
     * @param resultDatas 选择的照片路径列表
     */
    private void refreshAdpater(ArrayList<String> resultDatas) {
        // Only the first path is used, which matches the one-photo limit passed to selectPhoto, so
        // the list is expected to hold at least one entry.
        url = resultDatas.get(0);
        // The local photo is shown before the upload starts, so the new avatar appears while the
        // request runs.
        setImageView(url);
        //启动上传头像
        UploadCommon common = new UploadCommon((BaseActivity) getActivity());
        common.setAction("addHeadPic");
        common.appendParams("merchantid", dataApplication.getMerchantId());
        common.appendParams_Image("file", url);
        common.uploadImg();
    }

    /**
     * 加载本地图片数据
     * @param url 图片路径
     */
    private void setImageView(String url){
        Data.ImageWithURL(url, imageView, dataApplication);

    }


//初始化Toolbar
    private void setToolbar(){

        // The toolbar belongs to the host, so this fragment must be placed in a MarioActivity. Its
        // back icon finishes that activity.
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("头像设置");
    }


    /**
     * Handles the upload reply after the base class has processed it. A code equal to
     * Data.requestSuccess shows a toast and closes the screen; any other code keeps the screen
     * open.
     */
    private class UploadCommon extends HttpRequestCommon{
        public UploadCommon(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);

            try {
                if (jsonObject.getInt(Data.code) == Data.requestSuccess) {
                    Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
