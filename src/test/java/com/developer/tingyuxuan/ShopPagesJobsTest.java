/*
 * Drives the shop settings screens under Robolectric against the test backend Store and checks
 * both what each screen shows and what reaches the merchant record. Every test logs in merchant
 * "1" and opens a screen. Most then act through its views, toolbar menu item or dialogs and assert
 * on toasts, alerts, finishing state and fields of the returned Store.Merchant. menuTitle and pick
 * are shared helpers: one reads the toolbar's add/change item, the other drives the time-picker
 * dialog of the opening-hours screen. Within a test the steps must run in order, because each save
 * changes the merchant object that later assertions read.
 */
package com.developer.tingyuxuan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.developer.tingyuxuan.Controller.ActivityRelease.ActivityReleaseActivity;
import com.developer.tingyuxuan.Controller.ActivityRelease.ActivityReleaseListActivity;
import com.developer.tingyuxuan.Controller.EditPrice.EditPirceActivity;
import com.developer.tingyuxuan.Controller.Shop.Class.ShopClassActivity;
import com.developer.tingyuxuan.Controller.Shop.QRcode.QRCodeActivity;
import com.developer.tingyuxuan.Controller.Shop.ShopMobile.ShopMobileActivity;
import com.developer.tingyuxuan.Controller.Shop.UploadEquipment.BusinessTime.BusinessTimeActivity;
import com.developer.tingyuxuan.Controller.Shop.UploadEquipment.PlayerVideo.PlayerVideoActivity;
import com.developer.tingyuxuan.Tools.Photo.PhotoViewActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 to 27: video player, opening hours, course schedule, shop phone, QR codes, promotions, unit price. */
public class ShopPagesJobsTest extends JobTestBase {

    /**
     * The shop screens switch this first toolbar item between 添加 and 修改, and tests read it to tell
     * whether the screen found existing data: a stored phone gives 修改 and an empty one gives 添加.
     */
    private String menuTitle(Activity a) {
        return toolbar(a).getMenu().getItem(0).getTitle().toString();
    }

    /** Opens the time picker of a field, sets it and taps 确定. */
    private void pick(Activity a, int field, int hour, int minute) {
        click(a, field);
        Dialog d = latestDialog();
        // The picker is looked up in the latest dialog, so the click on the field must be what
        // opened it.
        TimePicker p = d.findViewById(R.id.select_time_picker);
        p.setHour(hour);
        p.setMinute(minute);
        // The done button is expected to copy hour and minute into the field unpadded;
        // openingHoursArePickedAndSaved shows 8 and 30 becoming "8:30".
        d.findViewById(R.id.select_time_done).performClick();
        settle();
    }

    @Test
    public void playsTheVideoWithTitleAndCover() throws Exception {
        loggedIn("1");
        // The path is kept in a variable because the same string must come back unchanged as the
        // player's URI.
        String path = url("video/1-2.mp4");
        Activity player = open(PlayerVideoActivity.class, new Intent(app, PlayerVideoActivity.class)
                .putExtra("path", path).putExtra("title", "跑步机教程").putExtra("image", url("video/1-3.jpg")));
        assertEquals("跑步机教程", text(player, R.id.title_text));
        ViewGroup nice = player.findViewById(R.id.video_view);
        // The second child of the video view is tapped as the start control. The first child is
        // read as the video surface, whose private mUri field is taken by reflection, so
        // reordering the player's children or renaming that field breaks this check.
        nice.getChildAt(1).performClick();
        assertEquals(path, ReflectionHelpers.getField(nice.getChildAt(0), "mUri").toString());
        player.findViewById(R.id.back_image).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void emptyVideoPathShowsANoticeThatCloses() throws Exception {
        loggedIn("1");
        // Only a title is put, with no "path" extra; this is the case that must raise the 播放失败
        // notice instead of playing.
        Activity player = open(PlayerVideoActivity.class, new Intent(app, PlayerVideoActivity.class).putExtra("title", "无视频"));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("播放失败", shadowOf(notice).getMessage().toString());
        // Pressing the positive button must finish the player itself, not only dismiss the notice.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void openingHoursArePickedAndSaved() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity a = open(BusinessTimeActivity.class);
        // The screen shows zero-padded defaults, but saved values come from the picker unpadded. 8
        // and 30 become "8:30", and 21 and 5 become "21:5", which is exactly what the merchant
        // record must hold.
        assertEquals("09:00", text(a, R.id.start_time));
        assertEquals("22:00", text(a, R.id.end_time));
        pick(a, R.id.start_time, 8, 30);
        pick(a, R.id.end_time, 21, 5);
        assertEquals("8:30", text(a, R.id.start_time));
        menu(a);
        assertEquals("修改成功", toast());
        assertTrue(a.isFinishing());
        assertEquals("8:30", m.startTime);
        assertEquals("21:5", m.endTime);
    }

    @Test
    public void openingHoursNeedStartThenEndThenStartBeforeEnd() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity a = open(BusinessTimeActivity.class);
        // The shown defaults do not count as a choice. Saving before any pick gives 请选择开始时间, and
        // with only a start picked it asks for the end.
        menu(a);
        assertEquals("请选择开始时间", toast());
        pick(a, R.id.start_time, 10, 0);
        menu(a);
        assertEquals("请选择结束时间", toast());
        // 9:00 is before the 10:00 start, so the third check refuses the pair. The merchant keeps
        // its padded "09:00" and the screen stays open.
        pick(a, R.id.end_time, 9, 0);
        menu(a);
        assertEquals("开始时间不能大于结束时间", toast());
        assertEquals("09:00", m.startTime);
        assertFalse(a.isFinishing());
    }

    @Test
    public void courseScheduleIsPickedUploadedAndViewed() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity a = open(ShopClassActivity.class);
        // With no course image the toolbar item reads 添加.
        assertEquals("添加", menuTitle(a));
        menu(a);
        // The first tap only asks for READ_EXTERNAL_STORAGE. The started-activity queue is then
        // drained, so only what the tap after allowPhotos starts remains for pickPhoto.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a).getNextStartedActivity();
        allowPhotos();
        menu(a);
        File pic = pickPhoto(a);
        // Once a picture is chosen, the item turns to 修改 and the done button appears; the upload
        // is triggered from that button.
        assertEquals("修改", menuTitle(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.done_button).getVisibility());
        click(a, R.id.done_button);
        assertEquals("上传成功", toast());
        assertTrue(a.isFinishing());
        // m.course holds a path relative to store.files, and the stored file must match the picked
        // one byte for byte.
        assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(new File(store.files, m.course).toPath()));

        Activity again = open(ShopClassActivity.class);
        // Reopened with a stored course, the screen shows the message layout and hides the done
        // button.
        assertEquals(View.VISIBLE, again.findViewById(R.id.message_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.done_button).getVisibility());
        click(again, R.id.center_image);
        // Tapping the picture starts PhotoViewActivity with a one-item "dataBean" list holding the
        // course's url.
        Intent viewer = shadowOf(again).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList(url(m.course)), viewer.getStringArrayListExtra("dataBean"));
    }

    @Test
    public void courseAndQrCodesLeftBeforeTheirReply() throws Exception {
        // The course is set before either screen opens, so ShopClassActivity starts in its
        // has-course state, as in the test above. leaveBeforeTheReply then runs once for each
        // screen.
        loggedIn("1").course = store.avatar("course/c.png", 1);
        leaveBeforeTheReply(new Intent(app, ShopClassActivity.class));
        leaveBeforeTheReply(new Intent(app, QRCodeActivity.class));
    }

    @Test
    public void shopPhoneIsShownAndChanged() throws Exception {
        Store.Merchant m = loggedIn("1");
        m.serviceTel = "0571-88886666";
        Activity a = open(ShopMobileActivity.class);
        // A stored number is shown after 电话 and three spaces, and the item then reads 修改.
        assertEquals("电话   0571-88886666", text(a, R.id.mobile_text));
        assertEquals("修改", menuTitle(a));
        menu(a);
        Dialog d = latestDialog();
        ((TextView) d.findViewById(R.id.alert_mobile_edit)).setText("13800001111");
        d.findViewById(R.id.alert_mobile_done).performClick();
        settle();
        assertEquals("成功", toast());
        assertTrue(a.isFinishing());
        assertEquals("13800001111", m.serviceTel);
    }

    @Test
    public void emptyShopPhoneIsRefusedAndTheDialogStays() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity a = open(ShopMobileActivity.class);
        // A fresh merchant's serviceTel is "", which shows as 添加.
        assertEquals("添加", menuTitle(a));
        menu(a);
        Dialog d = latestDialog();
        // Pressing done with the field left empty must toast 请输入手机号, keep the dialog showing and
        // leave the record untouched.
        d.findViewById(R.id.alert_mobile_done).performClick();
        settle();
        assertEquals("请输入手机号", toast());
        assertTrue(d.isShowing());
        assertEquals("", m.serviceTel);
    }

    /**
     * NATIVE graphics mode makes Canvas drawing fill real pixels. The test decodes a QR code from
     * the saved PNG, which under the legacy mode would hold no drawn content.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodesSwitchByTabAndTheShownCardIsSaved() throws Exception {
        Store.Merchant m = loggedIn("1");
        // The activity is built through an ActivityController so the same activity can be paused
        // and resumed later.
        ActivityController<QRCodeActivity> c = Robolectric.buildActivity(QRCodeActivity.class).setup();
        Activity a = c.get();
        View card = a.findViewById(R.id.back_layout);
        // The test waits until the card is visible and laid out, because its width is needed for
        // the size check.
        waitUntil("card shown", () -> card.getVisibility() == View.VISIBLE && card.getWidth() > 0);
        // The height must be width / 2 * 3 in integer math. A 301-pixel-wide card gives 150 * 3 =
        // 450, the same as a 300-pixel one.
        assertEquals(card.getWidth() / 2 * 3, card.getHeight());
        // Hiding the card and then pausing and resuming checks that resume shows it again, with
        // the first tab's start background.
        card.setVisibility(View.GONE);
        settle();
        c.pause().resume();
        waitUntil("card shown again", () -> card.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.shop_qr_code_start_back, shadowOf(card.getBackground()).getCreatedFromResId());
        TabLayout tabs = a.findViewById(R.id.activity_tablayout);
        // Selecting the second tab swaps the card to the end-code background, which is what the
        // later download saves.
        tabs.getTabAt(1).select();
        settle();
        assertEquals(R.drawable.shop_qr_code_end_back, shadowOf(card.getBackground()).getCreatedFromResId());
        // one frame on screen starts Glide's cross-fade to the loaded code; then it runs to its end
        card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // External storage is marked mounted for the save. The file lands in its root, named after
        // the app plus 结束码.png to match the end tab.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        menu(a);
        assertEquals("下载成功", toast());
        File png = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name) + "结束码.png");
        BufferedImage img = ImageIO.read(png);
        int w = img.getWidth(), h = img.getHeight();
        // The PNG must be as wide as the shown card.
        assertEquals(card.getWidth(), w);
        // getRGB returns packed ARGB ints row by row with scan width w, which is the layout
        // RGBLuminanceSource takes.
        RGBLuminanceSource pixels = new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w));
        // The end tab's code must decode to "merchant:", the merchant id and ":out".
        assertEquals("merchant:" + m.id + ":out", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText());
    }

    @Test
    public void promotionsAreListedAddedChangedAndDeleted() throws Exception {
        Store.Merchant m = loggedIn("1");
        // Two promotions are stored first: 60 minutes giving 10 with state "0", and 120 minutes
        // giving 30 with state "1".
        store.addPromotion(m, "60", "10", "0");
        Store.Promotion closed = store.addPromotion(m, "120", "30", "1");
        ActivityController<ActivityReleaseListActivity> c = Robolectric.buildActivity(ActivityReleaseListActivity.class).setup();
        Activity list = c.get();
        settle();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // The first two row views are kept and clicked after the add, so the test relies on them
        // still being bound to the same two promotions.
        View first = row(rv, 0), second = row(rv, 1);
        // Rows are titled by position from 活动1, and the content is built from the two numbers, so
        // 60 and 10 give 满60分钟,赠送10分钟. State "0" shows 进行中 and state "1" shows 已关闭.
        assertEquals("活动1", text(first, R.id.activity_release_recyclerview_item_title));
        assertEquals("满60分钟,赠送10分钟", text(first, R.id.activity_release_recyclerview_item_content));
        assertEquals("进行中", text(first, R.id.activity_release_recyclerview_item_status));
        assertEquals("已关闭", text(second, R.id.activity_release_recyclerview_item_status));

        menu(list);
        Activity add = follow(list);
        // The screen for a new promotion hides the delete button.
        assertEquals(View.GONE, add.findViewById(R.id.delete_button).getVisibility());
        type(add, R.id.manzu_edit, "90");
        type(add, R.id.zengsong_edit, "15");
        ((Switch) add.findViewById(R.id.switch_release)).setChecked(true);
        click(add, R.id.done_button);
        assertEquals("成功", toast());
        assertTrue(add.isFinishing());
        assertEquals(3, m.promotions.size());
        assertEquals("0", m.promotions.get(2).state);

        second.performClick();
        Activity edit = follow(list);
        assertEquals("120", text(edit, R.id.manzu_edit));
        // Editing the closed promotion shows its 120 and an unchecked switch. Changing only the
        // gift field updates reducing to "40" and keeps state "1".
        assertFalse(((Switch) edit.findViewById(R.id.switch_release)).isChecked());
        type(edit, R.id.zengsong_edit, "40");
        click(edit, R.id.done_button);
        assertEquals("40", closed.reducing);
        assertEquals("1", closed.state);

        first.performClick();
        Activity del = follow(list);
        // The first row opens its own edit screen, where delete takes the count from three to two.
        click(del, R.id.delete_button);
        assertEquals("删除成功", toast());
        assertEquals(2, m.promotions.size());
        // A full stop-and-restart reloads the list. Afterwards two rows remain, and the first
        // holds the edited 120/40 promotion.
        c.pause().stop().restart().start().resume();
        settle();
        assertEquals("满120分钟,赠送40分钟", text(row(rv, 0), R.id.activity_release_recyclerview_item_content));
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void promotionNeedsBothTimesAndTheBackendsCheck() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity list = open(ActivityReleaseListActivity.class);
        // With no promotions, the list shows temp_text.
        assertEquals(View.VISIBLE, list.findViewById(R.id.temp_text).getVisibility());
        Activity add = open(ActivityReleaseActivity.class);
        // The checks run in order: empty 满足 field first, then empty 赠送 field. A "0" gets past the
        // screen and is refused by the backend, whose message comes as an alert rather than a
        // toast.
        click(add, R.id.done_button);
        assertEquals("请输入满足时间", toast());
        type(add, R.id.manzu_edit, "0");
        click(add, R.id.done_button);
        assertEquals("请输入赠送时间", toast());
        type(add, R.id.zengsong_edit, "10");
        click(add, R.id.done_button);
        assertEquals("请输入正确的分钟数", alert(add));
        // Nothing is stored when a check fails.
        assertTrue(m.promotions.isEmpty());
    }

    @Test
    public void unitPriceIsShownAndChanged() throws Exception {
        Store.Merchant m = loggedIn("1");
        m.price = "10.00";
        Activity a = open(EditPirceActivity.class);
        assertEquals("10.00", text(a, R.id.price_text));
        type(a, R.id.price_edit, "12.5");
        menu(a);
        assertEquals("修改成功", toast());
        assertTrue(a.isFinishing());
        // The typed 12.5 is saved as "12.50".
        assertEquals("12.50", m.price);
    }

    @Test
    public void unitPriceIsRequiredAndBroughtToTwoDecimals() throws Exception {
        Store.Merchant m = loggedIn("1");
        // Each pair is the typed input and the expected saved text. "9.999" gives "9.99", so the
        // extra digit is cut off rather than rounded up to "10.00".
        String[][] cases = {{"8", "8.00"}, {"9.999", "9.99"}};
        for (String[] p : cases) {
            // A new screen is opened for each case. After the save, the screen's own price text
            // must show the saved value.
            Activity a = open(EditPirceActivity.class);
            type(a, R.id.price_edit, p[0]);
            menu(a);
            assertEquals(p[1], m.price);
            assertEquals(p[1], text(a, R.id.price_text));
        }
        Activity a = open(EditPirceActivity.class);
        menu(a);
        // Empty input is refused on the screen with a toast. "0" gets past that check and is
        // refused by the backend as an alert, so the price stays at "9.99" from the last case.
        assertEquals("请输入新的单价", toast());
        type(a, R.id.price_edit, "0");
        menu(a);
        assertEquals("请输入正确的单价", alert(a));
        assertEquals("9.99", m.price);
    }
}
