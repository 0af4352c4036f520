/*
 * Lets a merchant pick a local video, check its length and upload it with a title and a generated
 * thumbnail. Tapping the preview image calls selectPhoto, which either requests storage read
 * permission or opens the video picker. onActivityResult then shows the thumbnail and calls
 * setCursor, which fills the shared fields videoPath, duration, size and file. The toolbar's
 * upload item runs uploadVideo, which validates those fields and the title and then sends a
 * multipart request through UploadVideoCommon; a success code closes the activity.
 */
package com.developer.tingyuxuan.Controller.Shop.UploadEquipment.UploadVideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.File.FileTools;
import com.developer.tingyuxuan.Tools.File.FileUtil;
import com.developer.tingyuxuan.Tools.Http.HttpRequest;
import com.developer.tingyuxuan.Tools.Http.HttpRequestCommon;
import com.developer.tingyuxuan.Tools.Photo.VideosBitmap;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoFragment extends Fragment {

    private View rootView;
    private Data dataApplication;
    private EditText title;
    private ImageView selectImage;
    private TextView message;

    private Toolbar toolbar;

    /**
     * Of these request codes, only SELECT_VIDEO_CODE is matched in onActivityResult.
     */
    int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 20;
    int SELECT_VIDEO_CODE = 50;

    /**
     * State filled by setCursor and read by uploadVideo: duration in whole seconds, size in whole
     * megabytes, the picked file's path (empty means nothing usable is selected) and the
     * compressed thumbnail file.
     */
    private int duration = 0;
    private long size = 0;
    private String videoPath = "";
    private File file = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upload_video_layout, container, false);
        init();
        return rootView;
    }

    public void init() {
        dataApplication = (Data) getActivity().getApplicationContext();
        title = (EditText) rootView.findViewById(R.id.upload_video_title);
        selectImage = (ImageView) rootView.findViewById(R.id.upload_video_image);
        message = rootView.findViewById(R.id.upload_video_message);
        setLayout();
        setToolbar();
    }

    private void selectPhoto() {
        // Below Jelly Bean the permission check is skipped. When the permission is missing, this
        // branch only asks for it and does not open the picker on this tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_VIDEO_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the current selection untouched.
        if(requestCode == SELECT_VIDEO_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            VideosBitmap.setItem(uri, selectImage, (BaseActivity) getActivity());
            setCursor(uri);
        }
    }

    private void setCursor(Uri uri) {
        // Queries the picked Uri for all columns; a null cursor or an empty result keeps the
        // previous selection.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // DURATION is in milliseconds and is integer-divided to seconds, e.g. 1999 ms
                // becomes 1 s, which the next check rejects.
                duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) / 1000;
                // Clips of one second or less reset path and duration so uploadVideo reports that
                // no video is chosen; the cursor is closed here because the return skips the close
                // below.
                if(duration <= 1) {
                    Toast.makeText(getContext(), "视频长度不能小于1秒", Toast.LENGTH_SHORT).show();
                    videoPath = "";
                    duration = 0;
                    cursor.close();
                    return;
                }

                // Bytes are divided twice by 1024 with integer division, so 5,767,168 bytes
                // becomes 5 MB and anything under 1 MB becomes 0.
                size = (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)) / 1024) / 1024;
                // A frame grabbed from the video is compressed into the file that uploadVideo
                // attaches as the screenshot.
                Bitmap bitmap = FileTools.getCurrentVideoBitmap(videoPath, 1);
                file = FileUtil.compressImage(bitmap, getContext());
                // Shows minutes and remaining seconds, e.g. 95 s shows as 1分35秒.
                message.setText("长度: " + duration / 60 +"分"+ duration % 60 + "秒");
            }
            cursor.close();
        }
    }

    private void setLayout() {
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPhoto();
            }
        });
    }

    private void setToolbar() {
        toolbar = ((MarioActivity)getActivity()).getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ((MarioActivity)getActivity()).getToolbar_textview().setText("上传视频");

        toolbar.inflateMenu(R.menu.city_done_xml);
        // The shared done menu is reused; its first item is retitled to upload and triggers
        // uploadVideo.
        toolbar.getMenu().getItem(0).setTitle("上传");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.city_done_item) {
                    uploadVideo();
                    return true;
                }
                return false;
            }
        });
    }

    private void uploadVideo() {

        // Checks run in the order title, selection, length, so only the first failing rule is
        // reported; a 95-second clip passes the picker but stops here because 95 > 60.
        if(title.getText().toString().equals("")) {
            Toast.makeText(getContext(), "请输入标题", Toast.LENGTH_SHORT).show();
        } else if(videoPath.equals("")) {
            Toast.makeText(getContext(), "请选择视频", Toast.LENGTH_SHORT).show();
        } else if(duration > 60) {
            Toast.makeText(getContext(), "视频长度不能超过1分钟", Toast.LENGTH_SHORT).show();
        } else {
            UploadVideoCommon common = new UploadVideoCommon((BaseActivity) getActivity());
            common.setAction("addvideo");
            common.appendParams("merchantid", dataApplication.getMerchantId());
            ArrayList<String> lists = new ArrayList<>();
            lists.add(videoPath);
            // The video path goes through the image-list parameter under the key video, while the
            // thumbnail file is attached separately as screenshot.
            common.appendParams_Image("video", lists);
            common.appendParams_File("screenshot", file);
            common.update_video_type = "2";
            common.appendParams("videoname", title.getText().toString());
            common.uploadImg();
        }
    }

    /**
     * Upload request bound to the hosting activity; progress is only logged, and onResult acts on
     * the reply.
     */
    private class UploadVideoCommon extends HttpRequestCommon {
        public UploadVideoCommon(BaseActivity activity) {
            super(activity);
            HttpRequest.UploadFileInterface uploadFileInterface = new HttpRequest.UploadFileInterface() {
                @Override
                public void OnProgress(long speed, float progress, boolean isFinish) {
                    Log.i("GifHeaderParser", "OnProgress: " + progress);
                }
            };
            setUploadFileInterface(uploadFileInterface);
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            try {
                int code = jsonObject.getInt(Data.code);
                // Only the success code gets a toast and closes the screen here; other codes and
                // parse errors leave the fragment open, with any further handling left to the
                // superclass.
                if (code == Data.requestSuccess) {
                    Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
