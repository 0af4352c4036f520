/*
 * Drives the home screen, shop status, service tags, the shop photo grid, the photo viewer, the
 * equipment video list and video upload with Robolectric against the backend Store merchant. Tests
 * seed the merchant's visitors, state, tags, pictures or videos, open a screen and act on it. They
 * then check the views and what the Merchant holds. A nested ContentProvider registered under the
 * "media" authority answers the video picker's query with one file whose path and duration
 * pickVideo sets. uploadScreen must register that provider before the upload screen opens.
 */
package com.developer.tingyuxuan;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.developer.tingyuxuan.Controller.ActivityRelease.ActivityReleaseListActivity;
import com.developer.tingyuxuan.Controller.Home.HomeActivity;
import com.developer.tingyuxuan.Controller.PersonalTrain.Admin.PersonalTrainAdminActivity;
import com.developer.tingyuxuan.Controller.Shop.Class.ShopClassActivity;
import com.developer.tingyuxuan.Controller.Shop.QRcode.QRCodeActivity;
import com.developer.tingyuxuan.Controller.Shop.Service.ShopServiceActivity;
import com.developer.tingyuxuan.Controller.Shop.ShopMobile.ShopMobileActivity;
import com.developer.tingyuxuan.Controller.Shop.ShopPhoto.ShopPhotoActivity;
import com.developer.tingyuxuan.Controller.Shop.Status.ShopStatusActivity;
import com.developer.tingyuxuan.Controller.Shop.SwitchShop.SwitchShopActivity;
import com.developer.tingyuxuan.Controller.Shop.UploadEquipment.BusinessTime.BusinessTimeActivity;
import com.developer.tingyuxuan.Controller.Shop.UploadEquipment.EquipmentListActivity;
import com.developer.tingyuxuan.Controller.Shop.UploadEquipment.PlayerVideo.PlayerVideoActivity;
import com.developer.tingyuxuan.Controller.Shop.UploadEquipment.UploadVideo.UploadVideoActivity;
import com.developer.tingyuxuan.Controller.Use.UseEvaluateActivity;
import com.developer.tingyuxuan.Controller.Use.news.NewsActivity;
import com.developer.tingyuxuan.Controller.Use.news.ReserveNewsActivity;
import com.developer.tingyuxuan.Tools.Photo.PhotoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import backend.Store;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 to 20: home, operating status, services, shop photos, photo viewer, equipment videos, video upload. */
public class ShopJobsTest extends JobTestBase {

    /**
     * A GridView creates no child views until it is measured and laid out, so this forces a
     * 480×2000 layout first. Children are indexed from the first visible position, so the adapter
     * position is shifted by it.
     */
    private View cell(GridView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    @Test
    public void homeShowsTheShopAndVisitorsAndReachesEveryTarget() throws Exception {
        Store.Merchant m = loggedIn("1");
        m.orders.clear();
        store.addVisitor(m, 301, "李雷", "13900000301");
        store.addVisitor(m, 302, "韩梅梅", "13900000302");
        Activity home = open(HomeActivity.class);
        assertEquals("示例健身会所", text(home, R.id.shop_name));
        // Two seeded visitors give the count "2人次". Opening home also stores the push registration
        // ID on the merchant.
        assertEquals("2人次", text(home, R.id.count_text));
        assertEquals(JPushInterface.getRegistrationID(app), m.pushId);

        // ids and targets are parallel arrays and must keep the same length and order: the i-th
        // view must start the i-th activity.
        int[] ids = {R.id.yunyingzhuangtai, R.id.sijiaoguanli, R.id.dianputupian, R.id.qicaijiaocheng, R.id.yingyeshijian,
                R.id.kechenganpai, R.id.dianpudianhua, R.id.yonghupingjia, R.id.home_gongneng, R.id.service_release_layout,
                R.id.swicth_accounts, R.id.home_yuyueqingkuang, R.id.news_layout, R.id.qr_code_layout};
        Class<?>[] targets = {ShopStatusActivity.class, PersonalTrainAdminActivity.class, ShopPhotoActivity.class,
                EquipmentListActivity.class, BusinessTimeActivity.class, ShopClassActivity.class, ShopMobileActivity.class,
                UseEvaluateActivity.class, ShopServiceActivity.class, ActivityReleaseListActivity.class,
                SwitchShopActivity.class, ReserveNewsActivity.class, NewsActivity.class, QRCodeActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertStarted(home, targets[i]);
        }
    }

    /**
     * Scans only the first four rows and returns the index of the one whose image was built from
     * the tick mipmap, or -1 when none is ticked.
     */
    private int ticked(RecyclerView list) {
        for (int i = 0; i < 4; i++) {
            ImageView tick = (ImageView) row(list, i).findViewById(R.id.item_image);
            if (shadowOf(tick.getDrawable()).getCreatedFromResId() == R.mipmap.ic_status_duihao) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void statusTicksTheShopsStateAndMovesTheTickOnTap() throws Exception {
        Store.Merchant m = loggedIn("1");
        m.businessState = "2";
        Activity a = open(ShopStatusActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        // State "2" ticks row 2. Tapping row 3 saves state "3" and moves the tick there.
        assertEquals(2, ticked(list));
        row(list, 3).performClick();
        settle();
        assertEquals("3", m.businessState);
        assertEquals(3, ticked(list));
    }

    private CheckBox box(RecyclerView list, int position) {
        return (CheckBox) row(list, position).findViewById(R.id.item_checkbox);
    }

    @Test
    public void servicesKeepEveryChoiceOnSave() throws Exception {
        Store.Merchant m = loggedIn("1");
        m.tags.addAll(Arrays.asList("2", "19"));
        Activity a = open(ShopServiceActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        assertFalse(box(list, 0).isChecked());
        assertTrue(box(list, 1).isChecked());
        row(list, 1).performClick();
        row(list, 4).performClick();
        // Scrolling far down and back makes rows rebind from recycled views. The checks that
        // follow show the choices made before the scroll survive that rebinding.
        list.scrollToPosition(12);
        list.scrollToPosition(0);
        assertFalse(box(list, 1).isChecked());
        assertTrue(box(list, 4).isChecked());
        menu(a);
        assertEquals("修改成功", toast());
        assertTrue(a.isFinishing());
        // Tag "19" was never on screen yet is kept, and tag "2" is dropped by the untick.
        assertEquals(new HashSet<>(Arrays.asList("4", "19")), new HashSet<>(m.tags));
    }

    @Test
    public void servicesHeadingRowTicksNothing() throws Exception {
        Store.Merchant m = loggedIn("1");
        m.tags.add("2");
        Activity a = open(ShopServiceActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        // Row 19 is bound first and the list then returns to the top. After that, a tap on row 3
        // leaves the saved tags exactly as seeded.
        list.scrollToPosition(19);
        row(list, 19);
        list.scrollToPosition(0);
        row(list, 3).performClick();
        menu(a);
        assertEquals(Arrays.asList("2"), m.tags);
    }

    /**
     * Gives each picture a fresh id and an image file made from the seed, so different seeds yield
     * pictures the viewer test can tell apart.
     */
    private Store.Picture picture(Store.Merchant m, int seed) {
        Store.Picture p = new Store.Picture();
        p.id = store.nextId();
        p.path = store.avatar("env/t" + seed + ".png", seed);
        m.pictures.add(p);
        return p;
    }

    @Test
    public void photosAreShownDeletedOpenedAndAdded() throws Exception {
        Store.Merchant m = loggedIn("1");
        Store.Picture first = picture(m, 1), second = picture(m, 2);
        Activity a = open(ShopPhotoActivity.class);
        GridView grid = (GridView) a.findViewById(R.id.shop_image_gridview);
        // Two pictures plus the add cell make 3 cells. Tapping the second picture opens the viewer
        // at position 1 with both URLs.
        assertEquals(3, grid.getAdapter().getCount());
        cell(grid, 1).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("currentPosition", -1));
        assertEquals(Arrays.asList(url(first.path), url(second.path)), view.getStringArrayListExtra("dataBean"));

        cell(grid, 0).findViewById(R.id.upload_equipment_gridview_delete).performClick();
        settle();
        assertEquals(Arrays.asList(second), m.pictures);
        assertEquals(2, grid.getAdapter().getCount());

        allowPhotos();
        cell(grid, 1).findViewById(R.id.upload_equipment_gridview_imageview).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // After one deletion one picture remains, so the picker may return up to 12 − 1 = 11 more.
        assertEquals(11, pick.getIntExtra("max_select_count", 0));
        answerPicker(a, pick, newPicture(), newPicture());
        // Two picks plus one picture plus the add cell make 4 cells. New, not yet uploaded
        // pictures show no delete button.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.GONE, cell(grid, 2).findViewById(R.id.upload_equipment_gridview_delete).getVisibility());
        menu(a);
        assertEquals("上传成功", toast());
        assertTrue(a.isFinishing());
        assertEquals(3, m.pictures.size());
        assertTrue(new File(store.files, m.pictures.get(2).path).isFile());
    }

    @Test
    public void photosStopAtTwelveAndNeedAPickToUpload() throws Exception {
        Store.Merchant m = loggedIn("1");
        for (int i = 0; i < 12; i++) {
            picture(m, i);
        }
        Activity a = open(ShopPhotoActivity.class);
        GridView grid = (GridView) a.findViewById(R.id.shop_image_gridview);
        // At the limit of twelve there is no add cell. With nothing new picked, saving only toasts
        // and the screen stays open.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, cell(grid, 11).findViewById(R.id.upload_equipment_gridview_delete).getVisibility());
        menu(a);
        assertEquals("请选择图片", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void viewerSwipesAndSavesTheShownPhoto() throws Exception {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(url(store.avatar("env/v1.png", 1)), url(store.avatar("env/v2.png", 2))));
        Activity a = open(PhotoViewActivity.class, new Intent(app, PhotoViewActivity.class)
                .putStringArrayListExtra("dataBean", urls).putExtra("currentPosition", 1));
        // Opened at position 1 of 2, the counter reads "2/2". Swiping to position 0 changes it to
        // "1/2", so the save acts on the first picture.
        assertEquals("2/2", text(a, R.id.tv_image_count));
        ((ViewPager) a.findViewById(R.id.view_pager_photo)).setCurrentItem(0);
        assertEquals("1/2", text(a, R.id.tv_image_count));
        click(a, R.id.tv_save_image_photo);
        // Polls until the saved toast appears. The file, named with the app name as prefix, must
        // then be the only such file in Pictures and match the first picture's colour, not the
        // second's.
        waitUntil("saved", () -> "已保存到相册".equals(toast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith(app.getString(R.string.app_name)));
        assertEquals(1, saved.length);
        int pixel = BitmapFactory.decodeFile(saved[0].getPath()).getPixel(60, 60);
        assertTrue(near(pixel, "env/v1.png"));
        assertFalse(near(pixel, "env/v2.png"));
    }

    /** Whether a pixel has (up to JPEG's rounding) the colour of a picture the stand-in holds. */
    private boolean near(int pixel, String path) {
        int c = BitmapFactory.decodeFile(new File(store.files, path).getPath()).getPixel(60, 60);
        // Sums the absolute channel differences at (60, 60). For example, differences of 5, 6 and
        // 7 total 18, which counts as the same colour since it is below 24.
        return Math.abs(Color.red(c) - Color.red(pixel)) + Math.abs(Color.green(c) - Color.green(pixel)) + Math.abs(Color.blue(c) - Color.blue(pixel)) < 24;
    }

    private Store.Video video(Store.Merchant m, String name) {
        Store.Video v = new Store.Video();
        v.id = store.nextId();
        v.name = name;
        // Only the screenshot file is created; the video path is recorded without writing a file.
        v.video = "video/" + v.id + ".mp4";
        v.screenshot = store.avatar("video/" + v.id + ".png", v.id);
        m.videos.add(v);
        return v;
    }

    @Test
    public void videosAreListedPlayedDeletedAndAdded() throws Exception {
        Store.Merchant m = loggedIn("1");
        Store.Video first = video(m, "跑步机教程"), second = video(m, "划船机教程");
        Activity a = open(EquipmentListActivity.class);
        GridView grid = (GridView) a.findViewById(R.id.upload_equipment_gridview);
        // Two videos plus the add cell make 3 cells. Tapping the first passes its video URL, title
        // and screenshot URL to the player.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("划船机教程", ((android.widget.TextView) cell(grid, 1).findViewById(R.id.upload_equipment_gridview_title)).getText().toString());
        cell(grid, 0).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url(first.video), play.getStringExtra("path"));
        assertEquals("跑步机教程", play.getStringExtra("title"));
        assertEquals(url(first.screenshot), play.getStringExtra("image"));

        cell(grid, 0).findViewById(R.id.upload_equipment_gridview_delete).performClick();
        settle();
        assertEquals(Arrays.asList(second), m.videos);
        assertEquals(2, grid.getAdapter().getCount());
        // After deleting the first video, the add cell moves to position 1, and tapping it opens
        // the upload screen.
        cell(grid, 1).findViewById(R.id.upload_equipment_gridview_imageview).performClick();
        assertStarted(a, UploadVideoActivity.class);
    }

    /** The system's video store: one video whose path and length the test sets. */
    public static class Videos extends ContentProvider {
        /**
         * Static so the test can set them before the provider instance, created by Robolectric, is
         * queried.
         */
        static String path;
        static long ms;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores every argument and returns one row. _size is read from the file at path, so
            // path must point to an existing file before the picker result is delivered.
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "duration", "_size"});
            c.addRow(new Object[]{path, ms, new File(path).length()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void videosLeftBeforeTheirReply() throws Exception {
        video(loggedIn("1"), "跑步机教程");
        // One seeded video gives the list screen something to load before leaveBeforeTheReply runs
        // against it.
        leaveBeforeTheReply(new Intent(app, EquipmentListActivity.class));
    }

    /** Picks a video of the given length in the system's picker. */
    private void pickVideo(Activity a, long ms) throws Exception {
        // Writes 4096 zero bytes, so both the _size column and the uploaded file's length, checked
        // later as 4096, refer to a real file.
        Videos.path = new File(app.getCacheDir(), "clip.mp4").getPath();
        try (FileOutputStream out = new FileOutputStream(Videos.path)) {
            out.write(new byte[4096]);
        }
        Videos.ms = ms;
        click(a, R.id.upload_video_image);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned content URI uses the "media" authority, so the screen's query reaches the
        // Videos provider.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
    }

    private Activity uploadScreen() throws Exception {
        // Both the provider and the read permission must be in place before the screen opens and
        // queries the picked video.
        Robolectric.setupContentProvider(Videos.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return open(UploadVideoActivity.class);
    }

    @Test
    public void uploadsAPickedVideoWithItsTitle() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity a = uploadScreen();
        // 75500 ms is 75 whole seconds, shown as 1分15秒 with the half second dropped. A second pick
        // of 12500 ms replaces the first and reads 0分12秒.
        pickVideo(a, 75500);
        assertEquals("长度: 1分15秒", text(a, R.id.upload_video_message));
        pickVideo(a, 12500);
        assertEquals("长度: 0分12秒", text(a, R.id.upload_video_message));
        type(a, R.id.upload_video_title, "跑步机教程");
        menu(a);
        assertEquals("上传成功", toast());
        assertTrue(a.isFinishing());
        Store.Video v = m.videos.get(0);
        assertEquals("跑步机教程", v.name);
        assertEquals(4096, new File(store.files, v.video).length());
        assertTrue(new File(store.files, v.screenshot).length() > 0);
    }

    /** How many of this process's open files are the given one. */
    private static int openFiles(String path) throws Exception {
        int n = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            n += fd.getCanonicalPath().equals(new File(path).getCanonicalPath()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void uploadClosesTheVideoAndGoesWithoutAScreenshotThatCouldNotBeSaved() throws Exception {
        Store.Merchant m = loggedIn("1");
        // External storage is pointed at a folder that was never created, so saving the screenshot
        // fails. Upload still succeeds with an empty screenshot path, and no descriptor on the
        // picked video stays open.
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "unmounted").toPath());
        Activity a = uploadScreen();
        pickVideo(a, 12500);
        type(a, R.id.upload_video_title, "跑步机教程");
        menu(a);
        assertEquals("上传成功", toast());
        assertEquals("", m.videos.get(0).screenshot);
        assertEquals(0, openFiles(Videos.path));
    }

    @Test
    public void uploadChecksTitleVideoAndLength() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity a = uploadScreen();
        // The title is checked before the video. A 900 ms clip is rejected as soon as it is picked
        // and leaves no video chosen, while a 61000 ms clip is rejected only on save. Nothing is
        // stored either way.
        menu(a);
        assertEquals("请输入标题", toast());
        type(a, R.id.upload_video_title, "跑步机教程");
        menu(a);
        assertEquals("请选择视频", toast());
        pickVideo(a, 900);
        assertEquals("视频长度不能小于1秒", toast());
        menu(a);
        assertEquals("请选择视频", toast());
        pickVideo(a, 61000);
        menu(a);
        assertEquals("视频长度不能超过1分钟", toast());
        assertTrue(m.videos.isEmpty());
    }
}
