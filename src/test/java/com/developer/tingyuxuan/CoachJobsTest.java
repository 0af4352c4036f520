package com.developer.tingyuxuan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.developer.tingyuxuan.Controller.PersonalTrain.Admin.PersonalTrainAdminActivity;
import com.developer.tingyuxuan.Controller.PersonalTrain.Message.PersonalTrainMessageActivity;
import com.developer.tingyuxuan.Controller.PersonalTrain.Status.PersonalTrainStatusActivity;
import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32, 33 and 34: the coaches, one coach, the coach status rows. */
public class CoachJobsTest extends JobTestBase {

    private void choose(int item) {
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, item, item);
        settle();
    }

    private Activity coach(Store.Coach c) {
        return open(PersonalTrainMessageActivity.class, new Intent(app, PersonalTrainMessageActivity.class).putExtra("id", String.valueOf(c.id)));
    }

    private void done(Activity a, String expected) {
        click(a, R.id.personal_done);
        assertEquals(expected, toast());
    }

    @Test
    public void coachesPageSwipeDeleteAndOpen() throws Exception {
        Store.Merchant m = loggedIn("1");
        for (int i = 1; i <= 12; i++) {
            store.addCoach(m, "教练" + i, i % 2 == 0 ? "女" : "男", "3", "简介", "荣誉");
        }
        Activity a = fromHome(R.mipmap.ic_sijiaoguanli);
        assertEquals("私教管理", title(a));
        RecyclerView rv = list(a, R.id.delete_recyclerview);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("教练1", rowText(rv, 0, R.id.personal_train_admin_item_title));
        scrollToEnd(a, R.id.delete_recyclerview);
        assertEquals(12, rv.getAdapter().getItemCount());
        rv.scrollToPosition(11);
        rv = list(a, R.id.delete_recyclerview);
        assertEquals("教练12", rowText(rv, 11, R.id.personal_train_admin_item_title));

        rv.scrollToPosition(0);
        rv = list(a, R.id.delete_recyclerview);
        touch(rv, MotionEvent.ACTION_DOWN, 300, 35);
        touch(rv, MotionEvent.ACTION_MOVE, 100, 35);
        touch(rv, MotionEvent.ACTION_UP, 100, 35);
        assertTrue(rv.getChildAt(0).getScrollX() > 0);
        touch(rv, MotionEvent.ACTION_DOWN, 300, 35);
        touch(rv, MotionEvent.ACTION_UP, 300, 35);
        assertEquals(11, m.coaches.size());
        assertEquals("教练2", m.coaches.get(0).name);
        assertEquals(11, rv.getAdapter().getItemCount());
        pull(a, R.id.refreshLayout);
        assertEquals(10, rv.getAdapter().getItemCount());

        touch(rv, MotionEvent.ACTION_DOWN, 100, 35);
        touch(rv, MotionEvent.ACTION_UP, 100, 35);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalTrainMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(m.coaches.get(0).id), next.getStringExtra("id"));

        m.coaches.clear();
        a = open(PersonalTrainAdminActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_text).getVisibility());
    }

    @Test
    public void coachesComeBackWithoutDuplicates() throws Exception {
        Store.Merchant m = loggedIn("1");
        for (int i = 1; i <= 12; i++) {
            store.addCoach(m, "教练" + i, "男", "3", "简介", "荣誉");
        }
        ActivityController<PersonalTrainAdminActivity> c = Robolectric.buildActivity(PersonalTrainAdminActivity.class).setup();
        settle();
        scrollToEnd(c.get(), R.id.delete_recyclerview);
        c.pause().stop().restart().start().resume();
        settle();
        assertEquals(10, list(c.get(), R.id.delete_recyclerview).getAdapter().getItemCount());
    }

    @Test
    public void coachScreensLeftBeforeTheirReply() throws Exception {
        Store.Coach c = store.addCoach(loggedIn("1"), "李教练", "男", "5", "力量训练", "职业资格");
        leaveBeforeTheReply(new Intent(app, PersonalTrainAdminActivity.class));
        leaveBeforeTheReply(new Intent(app, PersonalTrainMessageActivity.class).putExtra("id", String.valueOf(c.id)));
    }

    @Test
    public void newCoachFromTheAddButton() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity list = open(PersonalTrainAdminActivity.class);
        ((MarioActivity) list).getToolbar().getMenu().performIdentifierAction(R.id.city_done_item, 0);
        Activity a = follow(list);
        assertEquals("私教信息", title(a));
        allowPhotos();
        click(a, R.id.change_avatar);
        File picked = pickPhoto(a);
        type(a, R.id.personal_name, "王教练");
        click(a, R.id.personal_sex);
        choose(1);
        click(a, R.id.personal_years);
        choose(15);
        type(a, R.id.personal_detial, "擅长拳击");
        type(a, R.id.personal_honor, "全国冠军");
        done(a, "创建成功");
        assertTrue(a.isFinishing());

        Store.Coach c = m.coaches.get(0);
        assertEquals("王教练 女 大于15 擅长拳击 全国冠军", c.name + " " + c.sex + " " + c.age + " " + c.message + " " + c.major);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(store.files, c.picture).toPath()));
    }

    @Test
    public void newCoachFormChecksInOrder() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity a = open(PersonalTrainMessageActivity.class);
        click(a, R.id.change_avatar);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(a).getNextStartedActivity().getComponent());
        done(a, "请选择头像");
        allowPhotos();
        click(a, R.id.change_avatar);
        pickPhoto(a);
        done(a, "请输入姓名");
        type(a, R.id.personal_name, "王教练");
        done(a, "请选择性别");
        click(a, R.id.personal_sex);
        choose(0);
        done(a, "请选择教龄");
        click(a, R.id.personal_years);
        choose(0);
        done(a, "请输入简介");
        type(a, R.id.personal_detial, "擅长拳击");
        done(a, "请输入获得荣誉");
        assertFalse(a.isFinishing());
        assertTrue(m.coaches.isEmpty());
    }

    @Test
    public void existingCoachShownAndEdited() throws Exception {
        Store.Merchant m = loggedIn("1");
        Store.Coach c = store.addCoach(m, "李教练", "男", "5", "力量训练", "职业资格");
        c.picture = store.avatar("coach/li.png", 1);
        Activity a = coach(c);
        assertEquals("李教练 男 5年 力量训练 职业资格", text(a, R.id.personal_name) + " " + text(a, R.id.personal_sex) + " "
                + text(a, R.id.personal_years) + " " + text(a, R.id.personal_detial) + " " + text(a, R.id.personal_honor));
        assertEquals(View.VISIBLE, a.findViewById(R.id.personal_delete).getVisibility());
        type(a, R.id.personal_detial, "");
        done(a, "请输入简介");
        type(a, R.id.personal_detial, "减脂塑形");
        done(a, "修改成功");
        assertTrue(a.isFinishing());
        assertEquals("减脂塑形", c.message);
        assertEquals("coach/li.png", c.picture);

        a = coach(c);
        allowPhotos();
        click(a, R.id.change_avatar);
        File picked = pickPhoto(a);
        done(a, "修改成功");
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(store.files, c.picture).toPath()));
    }

    @Test
    public void existingCoachStatusAndDelete() throws Exception {
        Store.Merchant m = loggedIn("1");
        Store.Coach c = store.addCoach(m, "李教练", "男", "5", "力量训练", "职业资格");
        Activity a = coach(c);
        click(a, R.id.personal_status);
        choose(2);
        assertEquals("修改成功", toast());
        assertEquals("2", c.state);
        assertTrue(a.isFinishing());

        a = coach(c);
        click(a, R.id.personal_delete);
        assertEquals("删除成功", toast());
        assertTrue(a.isFinishing());
        assertTrue(m.coaches.isEmpty());

        m.coaches.add(c);
        a = coach(c);
        m.coaches.clear();
        click(a, R.id.personal_delete);
        assertEquals("教练不存在", alert(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void statusRowsMoveTheCheckMark() {
        Activity a = open(PersonalTrainStatusActivity.class);
        assertEquals("私教状态", title(a));
        RecyclerView rv = list(a, R.id.recyclerview);
        assertEquals("满员 休息 工作 删除私教", rowText(rv, 0, R.id.item_text) + " " + rowText(rv, 1, R.id.item_text) + " "
                + rowText(rv, 2, R.id.item_text) + " " + rowText(rv, 3, R.id.item_text));
        assertEquals(0, checked(a));
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, checked(a));
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(2, checked(a));
    }

    private int checked(Activity a) {
        RecyclerView rv = list(a, R.id.recyclerview);
        int found = -1;
        for (int i = 0; i < 4; i++) {
            ImageView v = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_image);
            if (v.getVisibility() == View.VISIBLE && !(v.getDrawable() instanceof ColorDrawable)) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }
}
