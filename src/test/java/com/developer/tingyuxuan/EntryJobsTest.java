package com.developer.tingyuxuan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.developer.tingyuxuan.Controller.Home.HomeActivity;
import com.developer.tingyuxuan.Controller.Login.LoginActivity;
import com.developer.tingyuxuan.Controller.Login.Map.ChooseAddressActivity;
import com.developer.tingyuxuan.Controller.Login.Register.Last.AuditingActivity;
import com.developer.tingyuxuan.Controller.Login.Register.Last.ClauseActivity;
import com.developer.tingyuxuan.Controller.Login.Register.Last.RegisterLastActivity;
import com.developer.tingyuxuan.Controller.Login.Register.Last.RegisterUploadImageActivity;
import com.developer.tingyuxuan.Controller.Login.Register.RegisterActivity;
import com.developer.tingyuxuan.Model.LoginModel;
import com.developer.tingyuxuan.Tools.Sql.AccountsSql;
import com.developer.tingyuxuan.View.RegisterOrderView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 8 (log in, register, shop details, terms, documents, under review) and the shared error paths. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntryJobsTest extends JobTestBase {
    private static final String TEL = "13800001111", PW = "abc123";

    /** Taps a button and returns the latest toast. */
    private String tap(Activity activity, int button) {
        click(activity, button);
        return toast();
    }

    /** Taps a photo slot and picks one picture for it. */
    private void pick(Activity activity, int slot) throws Exception {
        click(activity, slot);
        pickPhoto(activity);
    }

    /** The titles of the three step markers, and how many are marked (their diamond orange, not grey). */
    private String steps(Activity activity) {
        StringBuilder s = new StringBuilder();
        int marked = 0;
        for (int id : new int[]{R.id.first_layout, R.id.two_layout, R.id.three_layout}) {
            RegisterOrderView v = (RegisterOrderView) activity.findViewById(id);
            s.append(v.getOrder().getText()).append(v.getTitle().getText()).append(' ');
            Bitmap b = ((BitmapDrawable) v.getImageView().getDrawable()).getBitmap();
            marked += (b.getPixel(22, 22) & 0xff) < 0x80 ? 1 : 0;
        }
        return s.append(marked).toString();
    }

    @Test
    public void newShopRegistersFillsInUploadsAndIsApprovedToHome() throws Exception {
        store.review = "1";
        Activity register = open(RegisterActivity.class);
        type(register, R.id.telephone_edit, TEL);
        click(register, R.id.login_send_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(register, R.id.login_send_button).endsWith("s后重新获取"));
        type(register, R.id.code_edit, store.lastCode(TEL));
        type(register, R.id.password_edit, PW);
        type(register, R.id.again_password_edit, PW);
        click(register, R.id.login_done_button);
        assertEquals("注册成功,请登录", toast());
        assertStarted(register, LoginActivity.class);
        Store.Merchant m = store.merchant(TEL);
        assertEquals(PW, m.password);

        Activity last = follow(login(TEL, PW));
        assertTrue(last instanceof RegisterLastActivity);
        assertEquals(String.valueOf(m.id) + m.token, app.getMerchantId() + app.getToken());
        List<LoginModel> accounts = AccountsSql.getInstance(app).readAccounts();
        assertEquals(TEL, accounts.get(accounts.size() - 1).getTel());
        assertEquals("1绑定手机 2上传证件 3审核中 1", steps(last));

        type(last, R.id.shop_name, "新店");
        type(last, R.id.shop_address, "中山路1号");
        type(last, R.id.shop_perple, "80");
        click(last, R.id.select_address);
        Intent asked = shadowOf(last).peekNextStartedActivity();
        Activity map = follow(last);
        assertTrue(map instanceof ChooseAddressActivity);
        type(map, R.id.choose_address_address, "中山路");
        type(map, R.id.choose_address_latitude, "30.5");
        type(map, R.id.choose_address_longitude, "114.25");
        click(map, R.id.choose_address_done);
        shadowOf(last).receiveResult(asked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("中山路", text(last, R.id.select_address));
        ((CheckBox) last.findViewById(R.id.register_agreement_checkbox)).setChecked(true);
        click(last, R.id.register_button);
        assertEquals("新店 中山路1号 80 30.5 114.25", m.name + " " + m.address + " " + m.people + " " + m.lat + " " + m.lon);

        Activity upload = follow(last);
        assertTrue(upload instanceof RegisterUploadImageActivity);
        assertEquals("1绑定手机 2上传证件 3审核中 2", steps(upload));
        allowPhotos();
        pick(upload, R.id.yingyezhizhao);
        pick(upload, R.id.shenfenzhengzhengmian);
        pick(upload, R.id.shenfenzhengfanmian);
        click(upload, R.id.done_button);
        assertTrue(new File(store.files, m.audit).length() > 0 && new File(store.files, m.reverse).isFile());
        assertEquals("1", m.state);

        Activity auditing = follow(upload);
        assertTrue(auditing instanceof AuditingActivity);
        assertEquals("1绑定手机 2上传证件 3审核中 3", steps(auditing));
        assertStarted(login(TEL, PW), HomeActivity.class);
    }

    @Test
    public void loginChecksThePhoneThenThePassword() {
        Activity login = login("", "");
        assertEquals("请输入手机号码", toast());
        type(login, R.id.telephone_edit, "12345678901");
        assertEquals("请输入正确的手机号码", tap(login, R.id.login_done_button));
        type(login, R.id.telephone_edit, TEL);
        assertEquals("请输入密码", tap(login, R.id.login_done_button));
        assertEquals(0, server.handled.get());
    }

    @Test
    public void loginKeepsNoPasswordOnThePhone() {
        store.addMerchant(TEL, PW).state = "1";
        assertStarted(login(TEL, PW), HomeActivity.class);
        assertFalse(app.getRead().getAll().containsValue(PW));
    }

    @Test
    public void loginRoutesAShopUnderReviewOrRejected() {
        store.addMerchant(TEL, PW).state = "2";
        assertStarted(login(TEL, PW), AuditingActivity.class);
        store.merchant(TEL).state = "3";
        Intent next = shadowOf(login(TEL, PW)).getNextStartedActivity();
        assertEquals(RegisterLastActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isPass", true));
        // a state the app does not know keeps the login screen open
        store.merchant(TEL).state = "5";
        Activity login = login(TEL, PW);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecksEachFieldInOrderAndTheCountdownEnds() {
        Activity r = open(RegisterActivity.class);
        assertEquals("请输入手机号码", tap(r, R.id.login_send_button));
        type(r, R.id.telephone_edit, "1380000111");
        assertEquals("请输入正确的手机号码", tap(r, R.id.login_send_button));
        type(r, R.id.telephone_edit, "");
        assertEquals("请输入手机号码", tap(r, R.id.login_done_button));
        type(r, R.id.telephone_edit, TEL);
        assertEquals("手机号码已更改,请重新获取验证码", tap(r, R.id.login_done_button));
        click(r, R.id.login_send_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(r, R.id.login_send_button));
        assertEquals("请输入验证码", tap(r, R.id.login_done_button));
        String code = store.lastCode(TEL);
        type(r, R.id.code_edit, code.equals("1000") ? "1001" : "1000");
        assertEquals("请输入密码", tap(r, R.id.login_done_button));
        type(r, R.id.password_edit, "ab12");
        assertEquals("密码长度不能少于6位", tap(r, R.id.login_done_button));
        type(r, R.id.password_edit, "abcdef");
        assertEquals("密码必须包含字母和数字", tap(r, R.id.login_done_button));
        type(r, R.id.password_edit, PW);
        assertEquals("请再次输入密码", tap(r, R.id.login_done_button));
        type(r, R.id.again_password_edit, "abc124");
        assertEquals("两次输入的密码不一致", tap(r, R.id.login_done_button));
        // the server, not the app, knows the code
        type(r, R.id.again_password_edit, PW);
        click(r, R.id.login_done_button);
        assertEquals("验证码错误", alert(r));
        assertNull(store.merchant(TEL));
    }

    @Test
    public void shopDetailsNeedTheBoxThenEachFieldInOrder() throws Exception {
        loggedIn("0");
        Activity last = open(RegisterLastActivity.class);
        click(last, R.id.register_button);
        assertNull(toast());
        ((CheckBox) last.findViewById(R.id.register_agreement_checkbox)).setChecked(true);
        assertEquals("请输入店铺名称", tap(last, R.id.register_button));
        type(last, R.id.shop_name, "新店");
        assertEquals("请输入详细地址", tap(last, R.id.register_button));
        type(last, R.id.shop_address, "中山路1号");
        assertEquals("请选择地址", tap(last, R.id.register_button));
        click(last, R.id.select_address);
        shadowOf(last).receiveResult(shadowOf(last).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        assertEquals("请选择地址", tap(last, R.id.register_button));
        click(last, R.id.select_address);
        shadowOf(last).receiveResult(shadowOf(last).getNextStartedActivity(), 200, new Intent().putExtra("location", new LatLng(30.5, 114.25)).putExtra("address", "中山路"));
        assertEquals("请输入店铺容纳人数", tap(last, R.id.register_button));
        assertEquals(0, server.handled.get());
    }

    @Test
    public void agreementLinkOpensTheTerms() throws Exception {
        loggedIn("0");
        Activity last = open(RegisterLastActivity.class);
        TextView link = (TextView) last.findViewById(R.id.register_agreement_text);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Activity terms = follow(last);
        assertTrue(terms instanceof ClauseActivity);
        assertEquals(app.getString(R.string.API_URL) + "merchantProtocol", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void documentsNeedAllThreePhotosInOrder() throws Exception {
        Store.Merchant m = loggedIn("0");
        allowPhotos();
        Activity upload = open(RegisterUploadImageActivity.class);
        assertEquals("请选择营业执照照片", tap(upload, R.id.done_button));
        pick(upload, R.id.yingyezhizhao);
        assertEquals("请选择身份证正面照片", tap(upload, R.id.done_button));
        pick(upload, R.id.shenfenzhengzhengmian);
        assertEquals("请选择身份证反面照片", tap(upload, R.id.done_button));
        assertEquals("", m.audit);
    }

    @Test
    public void refusalShowsTheServersMessage() {
        store.addMerchant(TEL, PW);
        Activity login = login(TEL, "abc999");
        assertEquals("密码错误", alert(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedRequestShowsRequestFail() {
        server.stop();
        Activity login = login(TEL, PW);
        waitUntil("alert", () -> alert(login) != null);
        assertEquals(app.getString(R.string.request_fail), alert(login));
    }

    @Test
    public void staleTokenAsksToLogInAgain() throws Exception {
        store.loginToken(loggedIn("1"));
        Activity home = open(HomeActivity.class);
        Dialog dialog = latestDialog();
        assertEquals("您的帐号登录过期,或者异地登录,请重新登陆!", ((TextView) dialog.findViewById(R.id.alert_update_content)).getText().toString());
        dialog.findViewById(R.id.alert_update_done).performClick();
        assertStarted(home, LoginActivity.class);
        assertFalse(app.isLogin());
    }
}
