/*
 * Shows a list of image URLs from the launching Intent in a swipeable pager, with an "n/total"
 * counter and a button that saves the current image. initView binds the views, then initData reads
 * the start position and the URL list, fills the pager, and keeps currentPosition and the counter
 * in step with page changes. The save button downloads the image at currentPosition as bytes with
 * Glide, decodes it and passes the bitmap to OtherTools.saveImg. A loading indicator shows until
 * the download succeeds or fails.
 */
package com.developer.tingyuxuan.Tools.Photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.DateToos;
import com.developer.tingyuxuan.Tools.OtherTools;

import java.io.File;
import java.util.List;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "PhotoViewActivity";
    private PhotoViewPager mViewPager;
    private List<String> Urls;
    private TextView mTvImageCount, mTvSaveImage;
    /**
     * Zero-based index of the page on screen; it starts from the "currentPosition" extra, the page
     * listener updates it, and the save action reads it.
     */
    private int currentPosition;
    private MyImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        initView();
        initData();
    }

    private void initView() {
        mViewPager = (PhotoViewPager) findViewById(R.id.view_pager_photo);
        mTvImageCount = (TextView) findViewById(R.id.tv_image_count);
        mTvSaveImage = (TextView) findViewById(R.id.tv_save_image_photo);
        mTvSaveImage.setOnClickListener(this);

    }

    private void initData() {
        // Starts on the first image when the extra is absent.
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        Bundle bundle = new Bundle();
        Urls = getIntent().getExtras().getStringArrayList("dataBean");
        adapter = new MyImageAdapter(Urls, this);
        mViewPager.setAdapter(adapter);
        // false jumps without animation. The listener is added only afterwards, so it never sees
        // this first selection, which is why the counter is set by hand next.
        mViewPager.setCurrentItem(currentPosition, false);
        // The +1 turns the zero-based index into a count; for example, position 0 of 3 images
        // shows "1/3".
        mTvImageCount.setText(currentPosition + 1 + "/" + Urls.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                mTvImageCount.setText(currentPosition + 1 + "/" + Urls.size());
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save_image_photo) {
            String imgUrl = Urls.get(currentPosition);
            showLoading("下载中...");
            // asBitmap().toBytes() delivers the encoded image bytes, which are decoded into a
            // Bitmap in the callback.
            Glide.with(this).load(imgUrl).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(resource, 0, resource.length);
                    // The saved name is the app name followed by DateToos.CurrentDate().
                    OtherTools.saveImg(getString(R.string.app_name) + DateToos.CurrentDate(), bitmap, PhotoViewActivity.this);
                    hideLoading();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    // hideLoading is called on both success and failure, so the indicator never
                    // stays on screen.
                    hideLoading();
                }
            }); //方法中设置asBitmap可以设置回调类型
        }

    }

    // 从本地路径读取图片，文件不存在或读取出错时返回 null
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                // decodeFile returns null when the file is not a decodable image.
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }

        return bitmap;
    }


}
