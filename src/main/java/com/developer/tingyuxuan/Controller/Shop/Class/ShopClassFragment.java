/*
 * Shows and replaces one course image for the merchant. Setup wires the image and the done button,
 * then asks the listcourse action for the current image and displays it when the reply has a
 * non-empty course path. The toolbar item opens a one-photo picker after a storage-permission
 * check; the picked image is displayed and the done button appears. The url field feeds the
 * display, the full-screen view and the addcourse upload, and a successful upload finishes the
 * activity.
 */
package com.developer.tingyuxuan.Controller.Shop.Class;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.developer.tingyuxuan.Tools.Photo.PhotoViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopClassFragment extends Fragment {
    private View rootView;

    private Data dataApplication;

    private ImageView imageView;
    private RelativeLayout messageLayout;
    private Button doneButton;
    private Toolbar toolbar;

    private boolean isSelect = false;
    /**
     * Last location passed to setImageView: either the server address built in getData or a picked
     * local path. It stays null until one of them arrives.
     */
    private String url;

    /**
     * Request code sent with the storage-permission request in selectPhoto.
     */
    int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 20;
    int SELECT_VIDEO_CODE = 50;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop_class_layout, container, false);
        init();
        return rootView;
    }


    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();
        imageView = rootView.findViewById(R.id.center_image);
        messageLayout = rootView.findViewById(R.id.message_layout);
        doneButton = rootView.findViewById(R.id.done_button);

        // setToolbar runs before setLayout because setImageView, which getData's reply reaches,
        // retitles the menu item inflated there.
        setToolbar();
        setLayout();
    }

    private void setLayout() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBigImage();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });


        getData();
    }


    /**
     * Opens PhotoViewActivity with a one-item list holding url under dataBean, starting at
     * position 0.
     */
    private void setBigImage() {
        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<String> photo = new ArrayList<>();
        photo.add(url);
        bundle.putSerializable("dataBean", photo);
        intent.putExtras(bundle);
        intent.putExtra("currentPosition", 0);
        startActivity(intent);
    }


    private void setImageView(String url) {
        // The value is stored even when it is empty, but an empty value leaves the layout, the
        // image and the menu title unchanged.
        this.url = url;
        if (this.url.equals("")) {
            return;
        }
        messageLayout.setVisibility(View.VISIBLE);
        Data.ImageWithURL(this.url, imageView, getContext());
        // Once an image is shown, menu item 0 is retitled from 添加 to 修改.
        toolbar.getMenu().getItem(0).setTitle("修改");
    }


    /**
     * 用相機與相片選張數
     */
    private void selectPhoto(int select_num) {
        // Without read-storage permission it only requests the permission and returns; once it is
        // granted, the user must tap the menu item again.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            return;
        }
        Intent intent = Data.selectPhoto((BaseActivity) getActivity(), select_num);
        // Request code 60 must match the check in onActivityResult.
        startActivityForResult(intent, 60);
    }

    /**
     * 回傳結果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored; only an OK result for request 60
        // reads select_result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 60) {
                ArrayList<String> arrayList_pic;
                arrayList_pic = data.getStringArrayListExtra("select_result");
                refreshAdpater(arrayList_pic);
            }
        }
    }


    /**
     * 回傳結果後秀出來
     */
    private void refreshAdpater(ArrayList<String> path) {
        // Only the first path is used, matching the single photo requested from the menu handler;
        // an empty path is skipped.
        String url = path.get(0);
        if (url.equals("")) {
            return;
        }
        setImageView(url);
        // The done button appears only after a photo is picked, not after the server image loads.
        doneButton.setVisibility(View.VISIBLE);
    }

    private void getData() {
        // Queries listcourse for the current merchant; the reply arrives through the OnHttpBack
        // listener set on the shared Data object.
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantid", dataApplication.getMerchantId());
        dataApplication.DataHttp(params, (BaseActivity) getActivity(), "listcourse");
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jsonObject) {
                // The user may have left before the reply; a detached fragment has no context.
                if (!isAdded()) {
                    return;
                }
                try {
                    // Only a JSONObject payload under the Data.data key is read; a payload of any
                    // other type is ignored.
                    Object object = jsonObject.get(Data.data);
                    if (object instanceof JSONObject) {
                        String url = ((JSONObject) object).getString("course");
                        if (url.equals("")) {
                            return;
                        }
                        // The course value is appended to the image_url string resource to form
                        // the address that is displayed.
                        ShopClassFragment.this.setImageView(getString(R.string.image_url) + url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void upload() {
        // With isSelect false, an empty url shows a prompt to choose a course image, and a
        // non-empty url is uploaded as the file field together with merchantid.
        if (!isSelect && url.equals("")) {
            Toast.makeText(getContext(), "请选择课程图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isSelect && !url.equals("")) {
            UploadImageCommon uploadImageCommon = new UploadImageCommon((BaseActivity) getActivity());
            uploadImageCommon.setAction("addcourse");
            ArrayList<String> path = new ArrayList<>();
            path.add(url);
            uploadImageCommon.appendParams_Image("file", path);
            uploadImageCommon.appendParams("merchantid", dataApplication.getMerchantId());
            uploadImageCommon.uploadImg();
        } else {
            Toast.makeText(getContext(), "请修改过之后再上传", Toast.LENGTH_SHORT).show();
        }

    }

    private void setToolbar() {
        toolbar = ((MarioActivity) getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((MarioActivity) getActivity()).getToolbar_textview().setText("课程安排");

        /**
         * 新增Menu
         */
        toolbar.inflateMenu(R.menu.city_done_xml);
        toolbar.getMenu().getItem(0).setTitle("添加");

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only city_done_item is consumed, and it opens the picker for one photo; other
                // items fall through with false.
                if (item.getItemId() == R.id.city_done_item) {
                    selectPhoto(1);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Upload request bound to this fragment: after the base class handles the reply, it shows a
     * success toast and closes the activity.
     */
    private class UploadImageCommon extends HttpRequestCommon {
        public UploadImageCommon(BaseActivity mActivity) {
            super(mActivity);
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

}
