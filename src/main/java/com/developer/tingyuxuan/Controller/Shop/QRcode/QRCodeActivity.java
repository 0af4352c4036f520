/*
 * Shows a merchant's two QR codes, one per tab, and lets the user save the shown panel as a PNG.
 * init finds the views and calls setLayout, which adds the tabs and a tab listener and then calls
 * getUrl to send a "findQRcode" request with the merchant id. The reply fills startUrl and endUrl,
 * and setImageView then shows the URL and background for the selected tab; each tab change calls
 * setImageView again. onResume sizes and reveals backLayout on a worker thread. The toolbar's menu
 * item draws backLayout into a bitmap and writes it to external storage.
 */
package com.developer.tingyuxuan.Controller.Shop.QRcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.OtherTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeActivity extends BaseActivity {

    private Toolbar toolbar;
    private LinearLayout backLayout;
    private TabLayout tabLayout;

    private Data dataApplication;

    /**
     * Both stay empty until the findQRcode reply sets them, and setImageView treats an empty URL
     * as no image yet.
     */
    private String startUrl = "";
    private String endUrl = "";
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_layout);

        init();
    }

    private void init(){
        // The cast works only because the application object is a Data instance; it carries the
        // merchant id and the HTTP helpers.
        dataApplication = (Data)getApplicationContext();
        tabLayout = (TabLayout)findViewById(R.id.activity_tablayout);
        toolbar = (Toolbar)findViewById(R.id.activity_toolbar);
        backLayout = (LinearLayout)findViewById(R.id.back_layout);
        imageView = (ImageView)findViewById(R.id.qr_code_image);

        setLayout();
        setToolbar();

    }

    private void setLayout(){
        // Tabs are added before the listener is registered, so selecting the first added tab does
        // not call setImageView while both URLs are still empty.
        setTabLayout();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setImageView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        getUrl();
    }

    private void getUrl(){
        HashMap<String , String > map = new HashMap<>();
        map.put("merchantid" , dataApplication.getMerchantId());
        dataApplication.DataHttp(map , QRCodeActivity.this , "findQRcode");
        // The findQRcode reply is handled only through this listener on the shared Data object.
        dataApplication.setOnHttpBack(new Data.OnHttpBack() {
            @Override
            public void OnGetUserSuccess(JSONObject jObject) {
                // The user may have left before the reply; Glide refuses to load into a closed screen.
                if (isFinishing()) {
                    return;
                }
                try {
                    // A missing data key throws JSONException, which is printed below; a payload
                    // that is not a JSONObject leaves both URLs unchanged.
                    Object data = jObject.get(dataApplication.data);
                    if (data instanceof JSONObject){
                        // Each URL is the image_url resource prefix plus the relative path in the
                        // "qrcodeIn" or "qrcodeout" field.
                        startUrl = getString(R.string.image_url) + Data.stringFromJsonObject((JSONObject)data , "qrcodeIn" );
                        endUrl = getString(R.string.image_url) + Data.stringFromJsonObject((JSONObject)data , "qrcodeout");
                        setImageView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setImageView(){
        // Tab position 1, or any position other than 0, gets the end code and its background;
        // position 0 switches both to the start code.
        String uri = endUrl;
        int image = R.drawable.shop_qr_code_end_back;
        if (tabLayout.getSelectedTabPosition() == 0){
            uri = startUrl;
            image = R.drawable.shop_qr_code_start_back;
        }
        backLayout.setBackground(getResources().getDrawable(image));
        if (uri.equals("")){
            imageView.setImageResource(R.mipmap.ic_launcher);
        }else {
            Glide.with(QRCodeActivity.this)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.ic_appicon)
                    .error(R.mipmap.load_image_error)
                    .into(imageView);
        }

    }


    private class QrCode extends Thread{
        @Override
        public void run() {
            super.run();
            // The panel is full screen width and 1.5 times as tall; for example, 1080 gives 1080 /
            // 2 * 3 = 1620, and because the division comes first, an odd width of 1081 also gives
            // 540 * 3 = 1620.
            int w = OtherTools.getScreenWidth(getApplicationContext());
            ViewGroup.LayoutParams layoutParams = backLayout.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = w / 2 * 3;
            // The new size and visibility are applied on the UI thread, since views may only be
            // changed there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    backLayout.setLayoutParams(layoutParams);
                    backLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the screen comes to the foreground, so the sizing is applied
        // again on every return.
        QrCode qrCode = new QrCode();
        qrCode.start();
    }

    /**
     * The bitmap matches the view's current size, so the view must already be laid out for it to
     * hold anything.
     */
    private Bitmap loadBitmapFromView(View v) {
        //创建与View控件大小相同的Bitmap
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        //设置背景为白色，否则就是透明的
        c.drawColor(Color.WHITE);
        //绘制控件内容到Bitmap中
        v.layout(0,0,w,h);
        v.draw(c);
        return bmp;
    }


    private void setTabLayout(){
        tabLayout.addTab(tabLayout.newTab().setText("开始码"));
        tabLayout.addTab(tabLayout.newTab().setText("结束码"));
    }

    private void setToolbar(){
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.inflateMenu(R.menu.city_done_xml);
        // Only the first item of the shared menu is used, and here it is relabelled as the
        // download action.
        toolbar.getMenu().getItem(0).setTitle("下载");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The saved image is the whole backLayout, including its tab-specific background
                // and the QR image inside it.
                viewSaveToImage(backLayout);
                return true;
            }
        });
    }

    /**
     * Writes to the external storage root as app name + selected tab text + ".png", which replaces
     * any file of the same name. A failure is printed and shown in a toast.
     */
    public void viewSaveToImage(View view) {
        Log.e("ssh" , "a");
        // 获得Bitmap对象
        Bitmap bitmap = loadBitmapFromView(view);
        try {
            // When external storage is not mounted, no file is written and control goes to the
            // throw below.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                File sdcardDir = Environment.getExternalStorageDirectory();
                Log.e("ssh" , sdcardDir.toString());
                File recFile = new File(sdcardDir ,getString(R.string.app_name) + tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText() + ".png");
                FileOutputStream fos  = new FileOutputStream(recFile);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG , 100 , fos);
                fos.flush();
                fos.close();
                Toast.makeText(getBaseContext() ,"下载成功" , Toast.LENGTH_SHORT).show();
            }else{
                // Thrown only to reach the catch below, which tells the user.
                throw new Exception("创建文件失败!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext() ,"下载失败" , Toast.LENGTH_SHORT).show();
        }

        view.destroyDrawingCache();
    }
}
