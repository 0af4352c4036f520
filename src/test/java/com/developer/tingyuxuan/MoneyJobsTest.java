/*
 * Drives the fund screens with Robolectric against the in-memory backend Store: the balance page,
 * the revenue list and charts, bill details, withdrawal through a password pad, the bank card list
 * and the card binding form. Before each test, merchant "1" is logged in, its orders are cleared
 * and its deposit password is set. Each test then seeds orders, withdrawals or cards into that
 * Merchant, opens an activity and acts through clicks, typing and touches. It checks both the
 * views and the Merchant's lists afterwards. Helpers find recycler cells, find fragments by class
 * and press keys on the password dialog.
 */
package com.developer.tingyuxuan;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.tingyuxuan.Controller.Bank.BankCard.BankCardActivity;
import com.developer.tingyuxuan.Controller.Bank.BindingBankCard.BindingBankCardActivity;
import com.developer.tingyuxuan.Controller.MoneyManagment.Detial.MoneyDetialActivity;
import com.developer.tingyuxuan.Controller.MoneyManagment.MoneyManagmentActivity;
import com.developer.tingyuxuan.Controller.MoneyManagment.MonthFragment;
import com.developer.tingyuxuan.Controller.MoneyManagment.RevenueDateFragment;
import com.developer.tingyuxuan.Controller.MoneyManagment.TiXian.Success.TiXianSuccessActivity;
import com.developer.tingyuxuan.Controller.MoneyManagment.TiXian.TiXianActivity;
import com.developer.tingyuxuan.Controller.MoneyManagment.YearsFragment;
import com.developer.tingyuxuan.Controller.Password.ChangePassword.ChangePasswordActivity;
import com.developer.tingyuxuan.Model.BankCardModel;
import com.developer.tingyuxuan.View.ZheXianTu.LineChartView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 28 to 31: fund management, fund details, withdraw and bank cards. */
public class MoneyJobsTest extends JobTestBase {
    /**
     * ID passes the binding form's identity number check, while its first four characters alone do
     * not (see the form test). Both values are shared by card seeding and form filling.
     */
    private static final String CARD = "6222020200112233445", ID = "510104199001011234";
    /**
     * Read once per test instance, so every order placed relative to it keeps a fixed newest-first
     * order within a test.
     */
    private final long now = System.currentTimeMillis();
    private Store.Merchant m;

    @Before
    public void merchant() throws Exception {
        // Clearing orders makes the balance start at zero, which the zero-balance test relies on.
        // depositPassword is what both the withdraw pad and the card binding screen compare typed
        // digits with.
        m = loggedIn("1");
        m.orders.clear();
        m.depositPassword = "123456";
    }

    /**
     * The customer name comes from the money cast to int, so order(50, …) is listed as "顾客50". The
     * two timestamps passed are one hour apart, ending at time.
     */
    private void order(double money, long time) {
        store.addOrder(m, 7, "顾客" + (int) money, "13900000007", money, time - 3600000, time);
    }

    /**
     * Only works for rows that are laid out and bound: findViewHolderForAdapterPosition yields
     * null for a row not on screen, and the call then fails with a NullPointerException.
     */
    private TextView cell(Activity a, int list, int row, int id) {
        RecyclerView r = (RecyclerView) a.findViewById(list);
        return (TextView) r.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /**
     * Returns the first fragment of the type. If none matches it throws AssertionError carrying
     * the class, which fails the test instead of returning null.
     */
    private <T> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    /** Taps the keys of the withdraw password pad in the latest dialog. */
    private void press(String keys) {
        // The dialog is looked up again for every key. Settling only after the last key lets the
        // password check run once all six digits are in.
        for (char k : keys.toCharArray()) {
            tap((ViewGroup) latestDialog().getWindow().getDecorView(), String.valueOf(k));
        }
        settle();
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals key and which has a
     * click listener. Views that only display the same digit are skipped. It returns false when
     * nothing matched, so a missing key is silently ignored.
     */
    private boolean tap(ViewGroup g, String key) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(key) && v.hasOnClickListeners()) {
                return v.performClick();
            }
            if (v instanceof ViewGroup && tap((ViewGroup) v, key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads only values[0..3] as name, card, identity number and phone. Extra entries, such as the
     * expected toast in the form test's step arrays, are ignored. Fewer than four throws
     * ArrayIndexOutOfBoundsException.
     */
    private void fill(Activity form, String... values) {
        int[] ids = {R.id.name_edit, R.id.bank_card_edit, R.id.id_number_edit, R.id.telephone_edit};
        for (int i = 0; i < 4; i++) {
            type(form, ids[i], values[i]);
        }
        click(form, R.id.next_buttton);
    }

    @Test
    public void fundsShowTheBalanceAndOpenWithdrawAndDetails() {
        // A single order two hours old makes the balance 50.0, which the withdraw intent then
        // carries as its "money" extra.
        order(50, now - 7200000);
        MoneyManagmentActivity funds = open(MoneyManagmentActivity.class);
        TabLayout tabs = (TabLayout) funds.findViewById(R.id.money_tablayout);
        assertEquals("营收数据", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals("50.0", text(funds, R.id.money_textview));
        click(funds, R.id.tixian_layout);
        Intent withdraw = shadowOf(funds).getNextStartedActivity();
        assertEquals(TiXianActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals(50.0, withdraw.getDoubleExtra("money", 0), 0);
        click(funds, R.id.money_message);
        assertStarted(funds, MoneyDetialActivity.class);

        // the revenue page's view is made anew, as when it comes back from the back stack
        RevenueDateFragment revenue = fragment(funds.getSupportFragmentManager().getFragments(), RevenueDateFragment.class);
        // Detaching and reattaching destroys and rebuilds the fragment's view. The list count
        // check then shows the new view is filled again with the one order, not left empty.
        funds.getSupportFragmentManager().beginTransaction().detach(revenue).commitNow();
        funds.getSupportFragmentManager().beginTransaction().attach(revenue).commitNow();
        settle();
        RecyclerView list = (RecyclerView) revenue.getView().findViewById(R.id.reveune_data_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void zeroBalanceRefusesWithdraw() {
        // With orders cleared in the @Before method, the balance is zero, so the withdraw tap only
        // toasts and starts nothing.
        MoneyManagmentActivity funds = open(MoneyManagmentActivity.class);
        click(funds, R.id.tixian_layout);
        assertEquals("余额为0不能提现", toast());
        assertNull(shadowOf(funds).getNextStartedActivity());
    }

    @Test
    public void revenuePagesRefreshesAndChartsThisMonthAndYear() {
        // The order of 12 is placed at 00:01 on the first of this month, so it lands in the first
        // day's bucket of the month chart and in this month of the year chart.
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH), month = c.get(Calendar.MONTH) + 1;
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 1);
        order(12, c.getTimeInMillis());
        // Eleven orders of 1 to 11, each one second older than the last. The newest has money 1,
        // so row 0 is named "顾客1".
        for (int i = 1; i <= 11; i++) {
            order(i, now - i * 1000);
        }
        MoneyManagmentActivity funds = open(MoneyManagmentActivity.class);
        RecyclerView list = (RecyclerView) funds.findViewById(R.id.reveune_data_recyclerview);
        // Only a first page of 10 of the 12 orders shows. Scrolling the outer scroll container to
        // the bottom loads the remaining 2.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("顾客1", cell(funds, R.id.reveune_data_recyclerview, 0, R.id.revenue_date_recyclerview_item_name).getText().toString());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) funds.findViewById(R.id.refreshLayout);
        ((View) list.getParent().getParent()).scrollTo(0, 100000);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
        // The order of 99 is added after opening. Refresh is triggered by calling the listener
        // read by reflection, which resets to a first page of 10 with the 99 order on top.
        order(99, now);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("99.0", cell(funds, R.id.reveune_data_recyclerview, 0, R.id.revenue_date_recyclerview_item_money).getText().toString());

        // this month: one point a day, padded in front to 30 days
        List<Fragment> charts = fragment(funds.getSupportFragmentManager().getFragments(), RevenueDateFragment.class)
                .getChildFragmentManager().getFragments();
        // Worked example: on day 12, size is 30 and the points run from 18 days before the 1st
        // through today. On day 31, size is 31 and they run from the 1st. Today is always the last
        // point.
        int size = Math.max(30, day);
        List<String> x = new ArrayList<>();
        List<Double> y = new ArrayList<>();
        c.set(Calendar.MINUTE, 0);
        // c sits on the 1st here, so adding day - size moves it to the first point. The 1st then
        // falls at index size - day, e.g. 30 - 12 = 18.
        c.add(Calendar.DAY_OF_MONTH, day - size);
        for (int i = 0; i < size; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            // Labels are the two-digit day of month followed by 日.
            x.add(String.format("%02d日", c.get(Calendar.DAY_OF_MONTH)));
            y.add(0.0);
        }
        y.set(size - day, 12.0);
        // Today's point holds 1+…+11 = 66. It is added rather than set because on day 1 the 1st is
        // also today: index 29 then holds 12 + 66 = 78. The 99 order added after opening is not
        // expected in either chart.
        y.set(size - 1, y.get(size - 1) + 66);
        LineChartView chart = fragment(charts, MonthFragment.class).getChartView();
        assertEquals(x, ReflectionHelpers.getField(chart, "xItem"));
        assertEquals(y, ReflectionHelpers.getField(chart, "yItem"));
        // this year: one point a month, padded in front to 12 months
        x.clear();
        y.clear();
        for (int i = 0; i < 12; i++) {
            // Labels end in the current month. For example, with month 3 they run 4月, 5月, …
            // through 3月, and only the last point holds 12 + 66 = 78.
            x.add(((month + i) % 12 + 1) + "月");
            y.add(i == 11 ? 78.0 : 0.0);
        }
        chart = fragment(charts, YearsFragment.class).getChartView();
        assertEquals(x, ReflectionHelpers.getField(chart, "xItem"));
        assertEquals(y, ReflectionHelpers.getField(chart, "yItem"));
    }

    @Test
    public void detailsListBillsWithWithdrawalsInRed() {
        // The withdrawal at now is newer than the two-hour-old order, so it is row 0. It shows in
        // red with its number after "订单号", while the order row uses the theme colour and the
        // customer name.
        order(50, now - 7200000);
        Store.Withdrawal w = new Store.Withdrawal();
        w.number = "TX1";
        w.bankName = "工商银行";
        w.money = 20;
        w.time = now;
        m.withdrawals.add(w);
        Activity details = open(MoneyDetialActivity.class);
        TextView money = cell(details, R.id.recyclerview, 0, R.id.item_money);
        assertEquals("20.0", money.getText().toString());
        assertEquals(app.getResources().getColor(R.color.red), money.getCurrentTextColor());
        assertEquals("订单号TX1", cell(details, R.id.recyclerview, 0, R.id.item_order_number).getText().toString());
        money = cell(details, R.id.recyclerview, 1, R.id.item_money);
        assertEquals("50.0", money.getText().toString());
        assertEquals(app.getResources().getColor(R.color.theme_color), money.getCurrentTextColor());
        assertEquals("顾客50", cell(details, R.id.recyclerview, 1, R.id.item_name).getText().toString());
    }

    @Test
    public void withdrawToAChosenCardShowsInDetailsAndBalance() {
        order(50, now - 7200000);
        store.addCard(m, CARD, ID, "13912345678", "王强");
        MoneyManagmentActivity funds = open(MoneyManagmentActivity.class);
        click(funds, R.id.tixian_layout);
        // follow takes the screen the funds page just started, which is the withdraw screen with
        // the balance passed in.
        Activity withdraw = follow(funds);
        click(withdraw, R.id.bank_message_layout);
        Intent pick = shadowOf(withdraw).getNextStartedActivity();
        Activity cards = open(BankCardActivity.class, pick);
        View list = cards.findViewById(R.id.recyclerview);
        // A down and up at (50, 50) taps the first card row. The card screen then finishes with a
        // result that is handed back to the withdraw screen by hand through receiveResult.
        touch(list, MotionEvent.ACTION_DOWN, 50, 50);
        touch(list, MotionEvent.ACTION_UP, 50, 50);
        assertTrue(cards.isFinishing());
        shadowOf(withdraw).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("工商银行", text(withdraw, R.id.bank_card_name));
        type(withdraw, R.id.tixian_money_edit, "20");
        click(withdraw, R.id.tixian_button);
        // Matches the deposit password set in the @Before method, so the withdrawal is recorded
        // against the chosen card.
        press("123456");
        assertStarted(withdraw, TiXianSuccessActivity.class);
        assertEquals(20.0, m.withdrawals.get(0).money, 0);
        assertEquals(CARD, m.withdrawals.get(0).bankcard);

        // A fresh funds screen shows 50 − 20 = 30. In the details, the withdrawal is newest and is
        // listed under its bank name.
        assertEquals("30.0", text(open(MoneyManagmentActivity.class), R.id.money_textview));
        Activity details = open(MoneyDetialActivity.class);
        assertEquals("工商银行", cell(details, R.id.recyclerview, 0, R.id.item_name).getText().toString());
        assertEquals("20.0", cell(details, R.id.recyclerview, 0, R.id.item_money).getText().toString());
    }

    @Test
    public void withdrawRefusesNoCardNoAmountTooMuchAndAWrongPassword() throws Exception {
        order(50, now - 7200000);
        store.addCard(m, CARD, ID, "13912345678", "王强");
        // Opened directly with a balance of 50.0, so the amount checks below compare against 50.
        Activity withdraw = open(TiXianActivity.class, new Intent(app, TiXianActivity.class).putExtra("money", 50.0));
        type(withdraw, R.id.tixian_money_edit, "20");
        click(withdraw, R.id.tixian_button);
        assertEquals("请选择银行卡", toast());
        click(withdraw, R.id.bank_message_layout);
        BankCardModel card = new BankCardModel().init(new JSONObject().put("bankcard", CARD).put("bank_name", "工商银行"), app);
        // The card chosen comes back as a BankCardModel built from JSON with the card number and
        // bank name.
        shadowOf(withdraw).receiveResult(shadowOf(withdraw).getNextStartedActivity(), 10, new Intent().putExtra("model", card));
        type(withdraw, R.id.tixian_money_edit, "");
        click(withdraw, R.id.tixian_button);
        // An empty amount adds no toast, so the count stays at the one toast from the missing
        // card, and it opens no password dialog.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(latestDialog());
        // Both an amount just over the balance and a very large one get the insufficient-balance
        // toast.
        for (String tooMuch : new String[]{"60", "99999999999"}) {
            type(withdraw, R.id.tixian_money_edit, tooMuch);
            click(withdraw, R.id.tixian_button);
            assertEquals("余额不足,请重新输入", toast());
        }
        type(withdraw, R.id.tixian_money_edit, "20");
        click(withdraw, R.id.tixian_button);
        // A wrong password shows the retry error inside the dialog, records no withdrawal and
        // opens no success screen.
        press("111111");
        assertTrue(latestDialog().findViewById(R.id.password_error_again).isShown());
        assertTrue(m.withdrawals.isEmpty());
        assertNull(shadowOf(withdraw).getNextStartedActivity());
    }

    @Test
    public void cardsShowMaskedNumbersAndSwipeDeletes() {
        store.addCard(m, CARD, ID, "13912345678", "王强");
        store.addCard(m, "6228480012345678", ID, "13912345678", "王强");
        Activity cards = open(BankCardActivity.class);
        // Only the last three digits stay visible; the rest of each number is replaced by
        // asterisks, so the two card lengths give masks of different lengths.
        assertEquals("**************445", cell(cards, R.id.recyclerview, 0, R.id.number_text).getText().toString());
        assertEquals("***********678", cell(cards, R.id.recyclerview, 1, R.id.number_text).getText().toString());
        RecyclerView list = (RecyclerView) cards.findViewById(R.id.recyclerview);
        // A leftward drag of 200 px starting 10 px from the right edge opens the first row's swipe
        // menu. The following tap at the right edge hits the delete control there, removing the
        // first card from both the list and the Merchant.
        float right = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, right, 50);
        touch(list, MotionEvent.ACTION_MOVE, right - 100, 50);
        touch(list, MotionEvent.ACTION_MOVE, right - 200, 50);
        touch(list, MotionEvent.ACTION_UP, right - 200, 50);
        touch(list, MotionEvent.ACTION_DOWN, right, 50);
        touch(list, MotionEvent.ACTION_UP, right, 50);
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, m.cards.size());
        assertEquals("6228480012345678", m.cards.get(0).bankcard);
    }

    @Test
    public void addCardThroughFormAndPassword() {
        Activity cards = open(BankCardActivity.class);
        click(cards, R.id.add_bank_card);
        Activity form = follow(cards);
        fill(form, "王强", CARD, ID, "13912345678");
        // Submitting a valid form finishes it and starts the password screen.
        assertTrue(form.isFinishing());
        Activity password = follow(form);
        // No button is pressed: typing six digits alone triggers the check, and with the right
        // password the card is stored with all four form fields.
        type(password, R.id.input_bank_card_password_edit, "123456");
        settle();
        assertEquals("添加成功", toast());
        assertTrue(password.isFinishing());
        Store.Card card = m.cards.get(0);
        assertEquals(CARD + ID + "13912345678王强", card.bankcard + card.idcard + card.mobile + card.name);
    }

    @Test
    public void addCardChecksTheFormThenRefusesAWrongOrUnsetPassword() {
        Activity form = open(BindingBankCardActivity.class);
        // Each step holds four field values and the toast expected at index 4. Fields are checked
        // in form order, and a short identity number or phone is rejected as malformed.
        String[][] steps = {{"", "", "", "", "请输入持卡人姓名"}, {"王强", "", "", "", "请输入银行卡号"},
                {"王强", CARD, "", "", "请输入身份证号码"}, {"王强", CARD, "5101", "", "请输入正确的身份证号码"},
                {"王强", CARD, ID, "", "请输入银行预留手机号码"}, {"王强", CARD, ID, "1391234", "请输入正确的手机号码"}};
        for (String[] s : steps) {
            fill(form, s);
            assertEquals(s[4], toast());
        }
        assertNull(shadowOf(form).getNextStartedActivity());
        fill(form, "王强", CARD, ID, "13912345678");
        Activity password = follow(form);
        type(password, R.id.input_bank_card_password_edit, "111111");
        settle();
        assertEquals("提现密码错误", alert(password));
        // With the deposit password emptied, the screen asks to set one instead of comparing.
        // Confirming opens the password change screen with type "1", and no card is added in
        // either case.
        m.depositPassword = "";
        type(password, R.id.input_bank_card_password_edit, "123456");
        settle();
        assertEquals("您还没有设置提现密码,请去设置", ((TextView) latestDialog().findViewById(R.id.alert_update_content)).getText().toString());
        latestDialog().findViewById(R.id.alert_update_done).performClick();
        Intent next = shadowOf(password).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        assertTrue(m.cards.isEmpty());
    }
}
