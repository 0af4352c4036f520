/*
 * Robolectric tests for the member-facing screens against the fake server store: paged reviews,
 * reservation lists with a status filter and a detail page that handles or ignores one, messages,
 * people online, the coach info page, avatar replacement and the update check with its download.
 * Tests seed the store, open screens directly or from home, and check titles, list contents,
 * visibility, toasts, alerts and what the store holds after a tap. The names helper reads a list
 * into a sorted set, so checks do not depend on row order.
 */
package com.developer.tingyuxuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.developer.tingyuxuan.Controller.MoneyManagment.MoneyManagmentActivity;
import com.developer.tingyuxuan.Controller.UpdatedVersion.UpdatedVersionActivity;
import com.developer.tingyuxuan.Controller.Use.ChangeAvatar.ChangeAvatarActivity;
import com.developer.tingyuxuan.Controller.Use.Message.UseMessageActivity;
import com.developer.tingyuxuan.Controller.Use.UseAdmin.UseAdminActivity;
import com.developer.tingyuxuan.Controller.Use.UseEvaluateActivity;
import com.developer.tingyuxuan.Controller.Use.news.NewsActivity;
import com.developer.tingyuxuan.Controller.Use.news.ReserveNewsActivity;
import com.developer.tingyuxuan.Controller.Use.onLine.OnlinePersonalActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 35 to 41: reviews, reservations, messages, online now, coach info page, avatar, update check. */
public class CoachCustomerJobsTest extends JobTestBase {

    /** The names the list shows, sorted. */
    private String names(Activity a, int nameId) {
        RecyclerView rv = list(a, R.id.recyclerview);
        // A TreeSet also drops duplicates, so two rows with the same name count once.
        Set<String> s = new TreeSet<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            s.add(rowText(rv, i, nameId));
        }
        return s.toString();
    }

    private Activity reservation(Store.Reservation r) {
        // The reservation's number goes in as the string extra id.
        return open(UseMessageActivity.class, new Intent(app, UseMessageActivity.class).putExtra("id", String.valueOf(r.number)));
    }

    @Test
    public void reviewsPageByPageUntilNoMore() throws Exception {
        Store.Merchant m = loggedIn("1");
        // Eleven reviews, each a minute older than the one before, so 用户1 is the newest.
        for (int i = 1; i <= 11; i++) {
            store.addReview(m, 300 + i, "用户" + i, "评价" + i, System.currentTimeMillis() - i * 60000L);
        }
        Activity a = fromHome(R.mipmap.ic_yonghupingjia);
        assertEquals("用户评价", title(a));
        RecyclerView rv = list(a, R.id.recyclerview);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("用户1 评价1", rowText(rv, 0, R.id.use_name) + " " + rowText(rv, 0, R.id.use_content));
        scrollToEnd(a, R.id.recyclerview);
        assertEquals(12, rv.getAdapter().getItemCount());
        // A further scroll finds no more data: a toast, and the count stays at 12.
        scrollToEnd(a, R.id.recyclerview);
        assertEquals("没有数据了", toast());
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.temp_text).getVisibility());
        rv.scrollToPosition(0);
        list(a, R.id.recyclerview);
        // Pulling to refresh goes back to the first page alone.
        pull(a, R.id.refreshLayout);
        assertEquals(10, rv.getAdapter().getItemCount());

        // With no reviews at all, a freshly opened page shows the empty note.
        m.reviews.clear();
        a = open(UseEvaluateActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.temp_text).getVisibility());
    }

    @Test
    public void pagesClosedBeforeTheirReplyCrashNothing() throws Exception {
        Store.Merchant m = loggedIn("1");
        Intent message = new Intent(app, UseMessageActivity.class).putExtra("id", String.valueOf(store.addReservation(m, "王芳", "赵教练", "0").number));
        // Gives the update page a version reply to receive after it is gone.
        store.update = new JSONObject().put("versionCode", 99).put("version", "9.9").put("apk", "update/a.apk");
        for (Intent i : new Intent[]{message, new Intent(app, ChangeAvatarActivity.class), new Intent(app, ReserveNewsActivity.class),
                new Intent(app, OnlinePersonalActivity.class), new Intent(app, UpdatedVersionActivity.class)}) {
            int answered = server.handled.get();
            // Each page is left before its reply comes back; the rising handled count shows the
            // reply was still served, and the test passes only if nothing crashed.
            leaveBeforeTheReply(i);
            assertTrue(server.handled.get() > answered);
        }
    }

    @Test
    public void reservationFilterWithNoMatchEmptiesTheList() throws Exception {
        loggedIn("1");
        Activity a = open(ReserveNewsActivity.class);
        assertEquals("[周敏]", names(a, R.id.use_news_item_title));
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(3);
        settle();
        // Counts the list's child views, so rows left over from the unfiltered list would fail
        // this.
        assertEquals(0, list(a, R.id.recyclerview).getChildCount());
    }

    @Test
    public void reviewsShownOnceAfterComingBackFromALaterPage() throws Exception {
        Store.Merchant m = loggedIn("1");
        for (int i = 1; i <= 11; i++) {
            store.addReview(m, 300 + i, "用户" + i, "评价" + i, System.currentTimeMillis() - i * 60000L);
        }
        ActivityController<UseEvaluateActivity> c = Robolectric.buildActivity(UseEvaluateActivity.class).setup();
        settle();
        scrollToEnd(c.get(), R.id.recyclerview);
        RecyclerView rv = list(c.get(), R.id.recyclerview);
        assertEquals(12, rv.getAdapter().getItemCount());
        // Going to the background and back reloads the first page, replacing the 12 rows rather
        // than adding to them.
        c.pause().stop().start().resume();
        settle();
        assertEquals(10, rv.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reservationAvatarDrawsOnlyInsideItsParentsClip() throws Exception {
        loggedIn("1");
        Activity a = open(ReserveNewsActivity.class);
        View avatar = row(list(a, R.id.recyclerview), 0).findViewById(R.id.use_news_avatar);
        Bitmap b = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Clipped to the left half before drawing, so the right half must stay transparent.
        canvas.clipRect(0, 0, avatar.getWidth() / 2, avatar.getHeight());
        avatar.draw(canvas);
        assertTrue(b.getPixel(avatar.getWidth() / 4, avatar.getHeight() / 2) != 0);
        assertEquals(0, b.getPixel(avatar.getWidth() * 3 / 4, avatar.getHeight() / 2));
    }

    @Test
    public void reservationsFilteredAndOneHandled() throws Exception {
        Store.Merchant m = loggedIn("1");
        Store.Reservation zhang = store.addReservation(m, "张伟", "李教练", "0");
        zhang.tel = "13900000101";
        store.addReservation(m, "陈静", "赵教练", "1");
        store.addReservation(m, "王芳", "赵教练", "2");
        Activity a = fromHome(R.id.home_yuyueqingkuang);
        assertEquals("预约情况", title(a));
        // 周敏 is listed though this test did not add that reservation.
        assertEquals("[周敏, 张伟, 王芳, 陈静]", names(a, R.id.use_news_item_title));
        Spinner spinner = (Spinner) a.findViewById(R.id.spinner);
        // Positions 1 to 3 pick states 0, 1 and 2: 张伟 (state 0) shows with 周敏 at position 1, 陈静
        // (1) at 2, 王芳 (2) at 3.
        String[] shown = {"[周敏, 张伟]", "[陈静]", "[王芳]"};
        for (int i = 1; i <= 3; i++) {
            spinner.setSelection(i);
            settle();
            assertEquals(shown[i - 1], names(a, R.id.use_news_item_title));
        }
        spinner.setSelection(1);
        settle();
        RecyclerView rv = list(a, R.id.recyclerview);
        // Row order within a filter is not fixed, so 张伟 is found by name.
        int row = rowText(rv, 0, R.id.use_news_item_title).equals("张伟") ? 0 : 1;
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Activity u = follow(a);
        assertEquals("用户信息", title(u));
        assertEquals("张伟 男 13900000101 李教练", text(u, R.id.name_text) + " " + text(u, R.id.sex_text) + " "
                + text(u, R.id.telephone_text) + " " + text(u, R.id.personal_train));
        click(u, R.id.contact);
        // Contact marks the reservation handled in the store as state 1 and hides the contact
        // button.
        assertEquals("1", zhang.state);
        assertEquals("已处理", text(u, R.id.status_text));
        assertEquals(View.GONE, u.findViewById(R.id.contact).getVisibility());
    }

    @Test
    public void reservationIgnoredShownHandledAndRefused() throws Exception {
        Store.Merchant m = loggedIn("1");
        Store.Reservation r = store.addReservation(m, "王芳", "赵教练", "0");
        Activity u = reservation(r);
        // Cancel stores state 2, shown as ignored.
        click(u, R.id.cancel);
        assertEquals("2", r.state);
        assertEquals("已忽略", text(u, R.id.status_text));

        u = reservation(store.addReservation(m, "陈静", "赵教练", "1"));
        assertEquals("已处理", text(u, R.id.status_text));
        assertEquals(View.GONE, u.findViewById(R.id.cancel).getVisibility());

        r = store.addReservation(m, "刘洋", "李教练", "0");
        u = reservation(r);
        // The store changes after the page loaded, so the tap meets a reservation already dealt
        // with, is refused by an alert and leaves the button shown.
        r.state = "2";
        click(u, R.id.contact);
        assertEquals("该预约已处理", alert(u));
        assertEquals(View.VISIBLE, u.findViewById(R.id.contact).getVisibility());
    }

    @Test
    public void messagesShowTheEmptyNote() throws Exception {
        loggedIn("1");
        Activity a = fromHome(R.id.news_layout);
        assertTrue(a instanceof NewsActivity);
        assertEquals("消息", title(a));
        assertEquals(0, list(a, R.id.recyclerview).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.temp_text).getVisibility());
        assertEquals("暂无消息", text(a, R.id.temp_text));
    }

    @Test
    public void onlineNowCountedInTheTitle() throws Exception {
        Store.Merchant m = loggedIn("1");
        store.addVisitor(m, 301, "王芳", "13900000301");
        Activity a = open(OnlinePersonalActivity.class);
        // The title counts two: the visitor added here and 郑凯, who was not.
        assertEquals("当前在线人数2人", title(a));
        assertEquals("[王芳, 郑凯]", names(a, R.id.name_text));
    }

    @Test
    public void coachInfoPageOpensMoney() throws Exception {
        loggedIn("1");
        Activity a = open(UseAdminActivity.class);
        assertEquals("私教信息", title(a));
        click(a, R.id.make_personal_trainer_layout);
        assertStarted(a, MoneyManagmentActivity.class);
    }

    @Test
    public void avatarShownThenReplaced() throws Exception {
        Store.Merchant m = loggedIn("1");
        m.photo = store.avatar("photo/old.png", 3);
        Activity a = open(ChangeAvatarActivity.class);
        assertEquals("头像设置", title(a));
        ImageView image = (ImageView) a.findViewById(R.id.avatar_image);
        // Glide fades from the placeholder into the loaded photo
        waitUntil("the photo", () -> ((TransitionDrawable) image.getDrawable()).getDrawable(1).getCurrent() instanceof GlideBitmapDrawable);

        allowPhotos();
        image.performClick();
        File picked = pickPhoto(a);
        assertEquals("修改成功", toast());
        assertTrue(a.isFinishing());
        // The picked file's bytes must equal the file now stored under the merchant's photo path.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(store.files, m.photo).toPath()));
    }

    @Test
    public void newerVersionDownloads() throws Exception {
        loggedIn("1");
        Activity a = open(UpdatedVersionActivity.class);
        assertEquals("检查更新", title(a));
        assertEquals("商家管理1.0", text(a, R.id.update_version));
        assertEquals("发现新版本1.1.0", text(a, R.id.update_text));
        click(a, R.id.update_text);
        // The update dialog lives in a fragment found by its tag.
        DialogFragment f = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("UpdateFragment");
        AlertDialog d = (AlertDialog) f.getDialog();
        Button b = d.getButton(DialogInterface.BUTTON_POSITIVE);
        b.performClick();
        waitUntil("the download", () -> b.getText().toString().equals("下载完成"));
        // After the download an ACTION_VIEW intent starts, and its data file holds the same bytes
        // as the store's apk.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertArrayEquals(Files.readAllBytes(new File(store.files, store.update.getString("apk")).toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        loggedIn("1");
        // A store version no newer than the app shows the up-to-date text.
        store.update = new JSONObject().put("versionCode", 1).put("version", "1.0").put("apk", "update/a.apk");
        Activity a = open(UpdatedVersionActivity.class);
        assertEquals("已是最新版本", text(a, R.id.update_text));
        // With no update in the store, a tap still opens no dialog.
        store.update = null;
        a = open(UpdatedVersionActivity.class);
        click(a, R.id.update_text);
        assertEquals("已是最新版本", text(a, R.id.update_text));
        assertNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("UpdateFragment"));
    }
}
