/*
 * Robolectric tests that drive the account screens the way a user would, against a fake server
 * store: resetting a forgotten login password by SMS code, changing the login and withdrawal
 * passwords, binding an e-mail, logging out and switching between saved shop accounts. Each test
 * seeds the store, opens or follows activities, types and taps, then checks toasts, alerts, view
 * states and what the store now holds. Private helpers bundle the steps that repeat: reaching the
 * code screen from a phone number, opening a row of the password settings and filling the
 * three-field form.
 */
package com.developer.tingyuxuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.developer.tingyuxuan.Controller.Home.HomeActivity;
import com.developer.tingyuxuan.Controller.Identification.IdentificationEMailActivity;
import com.developer.tingyuxuan.Controller.Login.LogOut.LogoutActivity;
import com.developer.tingyuxuan.Controller.Login.LoginActivity;
import com.developer.tingyuxuan.Controller.Password.InputIdentifytionCode.InputIdentificationCodeActivity;
import com.developer.tingyuxuan.Controller.Password.InputTelActivity;
import com.developer.tingyuxuan.Controller.Password.PasswordSettingActvity;
import com.developer.tingyuxuan.Controller.Shop.SwitchShop.SwitchShopActivity;
import com.developer.tingyuxuan.Model.LoginModel;
import com.developer.tingyuxuan.Tools.Sql.AccountsSql;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 to 13: forgotten password, password settings, bind e-mail, log out, switch account. */
public class AccountJobsTest extends JobTestBase {

    /** The accounts table is a process-wide singleton; each test has a fresh app and database. */
    @Before
    public void freshAccounts() throws Exception {
        // Clearing the cached instance by reflection makes the next getInstance build a table for
        // this test's app.
        Field f = AccountsSql.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Types a phone number on the phone screen, taps done and returns the activity that tap
     * started.
     */
    private Activity code(String tel) {
        Activity input = open(InputTelActivity.class);
        type(input, R.id.telephone_edit, tel);
        click(input, R.id.done_button);
        return follow(input);
    }

    private void typeCode(Activity activity, String code) {
        // No button is pressed; typing the code alone leads on, and settle lets that run before
        // the caller follows it.
        type(activity, R.id.input_bank_identification_code_edit, code);
        settle();
    }

    private RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerview);
    }

    /**
     * row is the id of a row on the password-settings screen; the activity its tap starts is
     * returned.
     */
    private Activity setting(int row) {
        Activity setting = open(PasswordSettingActvity.class);
        click(setting, row);
        return follow(setting);
    }

    /**
     * Fills old, new and repeat fields in that order, then taps done; an empty old value suits
     * forms that hide that field.
     */
    private void submit(Activity change, String old, String pw, String again) {
        type(change, R.id.old_password, old);
        type(change, R.id.new_password, pw);
        type(change, R.id.again_password, again);
        click(change, R.id.done_button);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Store.Merchant m = store.addMerchant("13912345678", "abc123");
        m.state = "1";
        Activity login = open(LoginActivity.class);
        click(login, R.id.forget_text);
        Activity input = follow(login);
        type(input, R.id.telephone_edit, m.tel);
        click(input, R.id.done_button);
        assertTrue(input.isFinishing());
        Activity code = follow(input);
        // The number is shown masked, keeping its first two and last three digits.
        assertEquals("短信验证码已发送至 13******678", text(code, R.id.telephone_text));
        typeCode(code, store.lastCode(m.tel));
        Activity change = follow(code);
        assertEquals("登录密码设置", text(change, R.id.mario_activity_toolbar_textview));
        // Reached through the SMS code, the form asks for no old password.
        assertEquals(View.GONE, change.findViewById(R.id.old_password).getVisibility());
        submit(change, "", "xyz789", "xyz789");
        assertEquals("密码设置成功", toast());
        assertTrue(change.isFinishing());
        assertEquals("xyz789", m.password);
        // The new password must work for a real login, not only be stored.
        assertStarted(login(m.tel, "xyz789"), HomeActivity.class);
    }

    @Test
    public void forgottenPasswordChecksThePhoneAndTheCode() {
        Activity input = open(InputTelActivity.class);
        click(input, R.id.done_button);
        assertEquals("请输入手机号码", toast());
        type(input, R.id.telephone_edit, "12345");
        click(input, R.id.done_button);
        assertEquals("请输入正确的手机号码", toast());
        // A well-formed number the store does not know is refused by an alert after the request.
        assertEquals("该手机号未注册", alert(code("13700000000")));

        Store.Merchant m = store.addMerchant("13912345678", "abc123");
        // the user leaves to read the SMS and comes back: the countdown still ends
        ActivityController<InputIdentificationCodeActivity> c = Robolectric.buildActivity(InputIdentificationCodeActivity.class,
                new Intent(app, InputIdentificationCodeActivity.class).putExtra("type", "2").putExtra("tel", m.tel)).setup();
        settle();
        Activity code = c.get();
        assertTrue(text(code, R.id.agin_send_button).endsWith("s后重新获取"));
        // The activity goes through background and back before the clock moves.
        c.pause().stop().restart().start().resume();
        // 61 seconds of main-looper time, enough for the countdown to end despite the stop and
        // restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(code, R.id.agin_send_button));
        click(code, R.id.agin_send_button);
        assertTrue(text(code, R.id.agin_send_button).endsWith("s后重新获取"));
        // the server, not the app, knows the code: a wrong one is refused with the new password
        typeCode(code, store.lastCode(m.tel).equals("1000") ? "1001" : "1000");
        Activity change = follow(code);
        submit(change, "", "xyz789", "xyz789");
        assertEquals("验证码错误", alert(change));
        assertEquals("abc123", m.password);
    }

    @Test
    public void loginPasswordIsChangedWithTheOldOne() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity change = setting(R.id.login_password_set);
        assertEquals("登录密码设置", text(change, R.id.mario_activity_toolbar_textview));
        submit(change, "abc123", "new456", "new456");
        // the first request of a fresh sandbox can be slower than settle() waits
        waitUntil("finish", change::isFinishing);
        assertEquals("密码设置成功", toast());
        assertEquals("new456", m.password);
    }

    @Test
    public void changePasswordFormChecksInOrder() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity change = setting(R.id.login_password_set);
        // Each case fills one field more than the last, so exactly one message is due; the cases
        // follow the order the form checks in.
        String[][] cases = {{"", "", "", "请输入旧密码进行验证"}, {"abc123", "", "", "请输入新密码"},
                {"abc123", "ab12", "", "密码长度不能少于6位"}, {"abc123", "abcdef", "", "密码必须包含字母和数字"},
                {"abc123", "new456", "", "请再次输入新密码"}, {"abc123", "new456", "new457", "两次输入密码不一样"}};
        for (String[] c : cases) {
            submit(change, c[0], c[1], c[2]);
            assertEquals(c[3], toast());
        }
        // Every local check passes, so this reaches the server, which refuses the old password
        // with an alert and leaves it unchanged.
        submit(change, "wrong1", "new456", "new456");
        assertEquals("原密码错误", alert(change));
        assertEquals("abc123", m.password);

        Activity deposit = setting(R.id.money_password_set);
        // The withdrawal form wants six digits, so a password with a letter is refused locally.
        submit(deposit, "", "12345a", "12345a");
        assertEquals("请输入6位数字密码", toast());
    }

    @Test
    public void withdrawalPasswordIsSetThenChanged() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity set = setting(R.id.money_password_set);
        assertEquals("提现密码设置", text(set, R.id.mario_activity_toolbar_textview));
        // With no withdrawal password set yet, the old-password field is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.old_password).getVisibility());
        submit(set, "", "123456", "123456");
        assertTrue(set.isFinishing());
        assertEquals("123456", m.depositPassword);

        Activity change = setting(R.id.money_password_set);
        // Once one exists, the same row shows the old-password field.
        assertEquals(View.VISIBLE, change.findViewById(R.id.old_password).getVisibility());
        submit(change, "111111", "654321", "654321");
        assertEquals("原提现密码错误", alert(change));
        submit(change, "123456", "654321", "654321");
        assertEquals("密码设置成功", toast());
        assertEquals("654321", m.depositPassword);
    }

    @Test
    public void forgottenWithdrawalPasswordGoesThroughTheCode() throws Exception {
        Store.Merchant m = loggedIn("1");
        // An existing withdrawal password gives the form its forget path to a new one.
        m.depositPassword = "111111";
        Activity change = setting(R.id.money_password_set);
        click(change, R.id.forget_password);
        Activity code = follow(change);
        assertEquals("短信验证码已发送至 13******678", text(code, R.id.telephone_text));
        typeCode(code, store.lastCode(m.tel));
        Activity set = follow(code);
        assertEquals(View.GONE, set.findViewById(R.id.old_password).getVisibility());
        submit(set, "", "222222", "222222");
        assertEquals("密码设置成功", toast());
        assertEquals("222222", m.depositPassword);
    }

    @Test
    public void emailIsBoundWithTheCode() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity mail = open(IdentificationEMailActivity.class);
        type(mail, R.id.identification_emial_edit, "shop@example.com");
        click(mail, R.id.identification_send_button);
        assertTrue(text(mail, R.id.identification_send_button).endsWith("s后重新获取"));
        String code = store.lastCode("shop@example.com");
        // A wrong code picked as in the SMS test; the address stays unbound.
        type(mail, R.id.identification_code_edit, code.equals("1000") ? "1001" : "1000");
        click(mail, R.id.done_button);
        assertEquals("验证码错误", alert(mail));
        assertEquals("", m.email);
        type(mail, R.id.identification_code_edit, code);
        click(mail, R.id.done_button);
        assertTrue(mail.isFinishing());
        assertEquals("shop@example.com", m.email);
    }

    @Test
    public void emailChecks() throws Exception {
        Store.Merchant m = loggedIn("1");
        Activity mail = open(IdentificationEMailActivity.class);
        String[][] cases = {{"", "请输入邮箱"}, {"shop.example.com", "请输入正确的邮箱格式"}};
        for (String[] c : cases) {
            type(mail, R.id.identification_emial_edit, c[0]);
            click(mail, R.id.identification_send_button);
            assertEquals(c[1], toast());
        }
        type(mail, R.id.identification_emial_edit, "shop@example.com");
        click(mail, R.id.identification_send_button);
        // Changing the address after the code was sent makes done refuse with a toast and keep the
        // page open.
        type(mail, R.id.identification_emial_edit, "other@example.com");
        click(mail, R.id.done_button);
        assertEquals("邮箱已经修改,请重试", toast());
        assertFalse(mail.isFinishing());
        assertEquals("", m.email);
    }

    @Test
    public void logoutForgetsTheLoginAndOpensLogin() throws Exception {
        loggedIn("1");
        Activity logout = open(LogoutActivity.class);
        // Row 0 is the shop and carries the check mark; row 1 has no mark and is the row that logs
        // out.
        assertEquals("示例健身会所", text(row(list(logout), 0), R.id.item_text));
        ImageView mark = (ImageView) row(list(logout), 0).findViewById(R.id.item_image);
        assertEquals(R.mipmap.ic_status_duihao, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(list(logout), 1).findViewById(R.id.item_image).getVisibility());
        row(list(logout), 1).performClick();
        // Login flag and token are both cleared before login opens.
        assertFalse(app.isLogin());
        assertEquals("", app.getToken());
        assertStarted(logout, LoginActivity.class);
        assertTrue(logout.isFinishing());
    }

    @Test
    public void switchAccountLogsInAsTheChosenShop() {
        // Two logins save two accounts; the second one is current when home opens.
        login("13800138001", "abc123");
        Activity home = follow(login("13800138000", "abc123"));
        click(home, R.id.swicth_accounts);
        Activity shops = follow(home);
        assertEquals("阳光游泳馆", text(row(list(shops), 0), R.id.item_title_text));
        assertEquals("动力健身馆(当前店铺)", text(row(list(shops), 1), R.id.item_title_text));
        // Choosing the other shop makes its merchant id and token the app's session.
        row(list(shops), 0).performClick();
        Store.Merchant first = store.merchant("13800138001");
        assertEquals(String.valueOf(first.id), app.getMerchantId());
        assertEquals(first.token, app.getToken());
        assertStarted(shops, HomeActivity.class);
        assertTrue(shops.isFinishing());
    }

    @Test
    public void switchShopAddsAndDeletesAccounts() {
        login("13800138000", "abc123");
        login("13800138001", "abc123");
        Activity shops = open(SwitchShopActivity.class);
        // The row after the two accounts starts an activity with isBack set to true.
        row(list(shops), 2).performClick();
        assertTrue(shadowOf(shops).getNextStartedActivity().getBooleanExtra("isBack", false));
        Toolbar toolbar = (Toolbar) shops.findViewById(R.id.mario_activity_toolbar);
        // The menu item switches the list into its edit mode, after which its title reads 完成 and
        // the delete icons act.
        toolbar.getMenu().performIdentifierAction(R.id.city_done_item, 0);
        settle();
        assertEquals("完成", toolbar.getMenu().getItem(0).getTitle().toString());
        row(list(shops), 0).findViewById(R.id.item_delete_image).performClick();
        settle();
        List<LoginModel> left = AccountsSql.getInstance(app).readAccounts();
        assertEquals(1, left.size());
        assertEquals("阳光游泳馆", left.get(0).getName());
        // Only 阳光游泳馆 is left, and deleting the last account is refused with a toast.
        row(list(shops), 0).findViewById(R.id.item_delete_image).performClick();
        assertEquals("您不能删除唯一的账号", toast());
        assertEquals(1, AccountsSql.getInstance(app).readAccounts().size());
    }

    @Test
    public void switchShopRowsDoOnlyWhatTheirModeOffers() {
        // Three accounts with ids 100 to 102; the last is saved as the login, so it is the current
        // shop.
        List<LoginModel> accounts = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            LoginModel model = new LoginModel();
            model.setMerchantid(String.valueOf(100 + i));
            model.setName("店" + i);
            accounts.add(model);
        }
        AccountsSql.getInstance(app).saveAccounts(accounts);
        app.saveLogin(accounts.get(2));
        Activity shops = open(SwitchShopActivity.class);
        // In the mode this menu call opens, tapping rows must not switch shops, which the final
        // merchant id check shows; the delete on row 0 removes 店0 and leaves the current shop as
        // row 1.
        menu(shops);
        row(list(shops), 0).performClick();
        row(list(shops), 1).performClick();
        row(list(shops), 0).findViewById(R.id.item_delete_image).performClick();
        settle();
        // Back in the normal mode, tapping the current shop starts nothing and keeps merchant 102.
        menu(shops);
        View current = row(list(shops), 1);
        assertEquals("店2(当前店铺)", text(current, R.id.item_title_text));
        current.performClick();
        assertNull(shadowOf(shops).getNextStartedActivity());
        assertFalse(shops.isFinishing());
        assertEquals("102", app.getMerchantId());
    }
}
