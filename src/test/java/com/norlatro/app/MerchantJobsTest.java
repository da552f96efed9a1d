/*
 * Drives the merchant screens end to end under Robolectric: each test logs in the seeded demo
 * user, edits the merchant's state on the StubServer through m(), opens activities with open,
 * follows the intents they start, and waits with AppHarness until the backend's answers show up in
 * views, toasts or dialogs. Assertions check both the screen and the server state, so a step that
 * should send nothing is proven by m() staying unchanged. Every opened activity is kept in opened
 * so stopTickers can cancel the dashboard ticker's timer after the test; merchantFromSeed must run
 * before m() is used, since it sets user.
 */
package com.norlatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.MainActivity;
import com.norlatro.app.ui.MerchantActivity;
import com.norlatro.app.ui.MerchantAddBankActivity;
import com.norlatro.app.ui.MerchantAuthActivity;
import com.norlatro.app.ui.MerchantHisIncomeListActivity;
import com.norlatro.app.ui.MerchantManageActivity;
import com.norlatro.app.ui.MerchantOrderDetailActivity;
import com.norlatro.app.ui.MerchantOrderListActivity;
import com.norlatro.app.ui.MerchantQRcodeActivity;
import com.norlatro.app.ui.MerchantQRcodeListActivity;
import com.norlatro.app.ui.MerchantSuccessActivity;
import com.norlatro.app.ui.MerchantWithdrawActivity;
import com.norlatro.app.ui.MerchantWithdrawListActivity;
import com.norlatro.app.ui.MerchantWithdrawRequestActivity;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.norlatro.app.view.VerticalTextSwicher;
import com.norlatro.stub.MerchantApi;
import com.norlatro.stub.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The merchant screens against the stand-in backend; the demo user is the seeded merchant. */
public class MerchantJobsTest extends AppTest {

    /**
     * ISO yyyy-MM-dd form, computed once per class load; it is the date prefix for orders of the
     * current day and, by its first seven characters, the current month's label.
     */
    private static final String TODAY = LocalDate.now().toString();
    /**
     * The logged-in demo user, set before each test; m() looks the merchant up through it.
     */
    private User user;

    /** The activities a test opened: the dashboard's ticker runs a Timer that nothing cancels. */
    private static final List<Activity> opened = new ArrayList<Activity>();

    /**
     * Empties the server's merchant map before logging in, so merchant state changed by the
     * previous test is not carried into this one.
     */
    @Before
    public void merchantFromSeed() {
        ((Map<?, ?>) server.state().bag.get("merchant")).clear();
        user = loginDemoUser();
    }

    /** Cancels the tickers' timers, whose ticks would otherwise reach the looper of the tests that follow. */
    @After
    public void stopTickers() throws Exception {
        // The ticker keeps its Timer in a private field, so reflection reads it; activities
        // without a ticker view are skipped.
        java.lang.reflect.Field timer = VerticalTextSwicher.class.getDeclaredField("timer");
        timer.setAccessible(true);
        for (Activity a : opened) {
            View ticker = a.findViewById(R.id.textSwicher);
            java.util.Timer running = ticker == null ? null : (java.util.Timer) timer.get(ticker);
            if (running != null) {
                running.cancel();
            }
        }
        // Cleared so the static list does not hold this test's activities into the next.
        opened.clear();
    }

    // ---- the jobs

    @Test
    public void dashboardNeedsLoginThenShowsIncomeQrBannerTickerAndReloads() {
        // With no user stored, the dashboard sends the app to LoginActivity and finishes itself.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).clear();
        MerchantActivity out = open(MerchantActivity.class, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertTrue(out.isFinishing());

        loginDemoUser(); // then a link opens it, here a deep link into MainActivity
        MainActivity main = open(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("norlatro://open?linkUrl=com.norlatro.app.ui.MerchantActivity")).setClass(out, MainActivity.class));
        // MainActivity handles the deep link by starting the activity named in linkUrl.
        MerchantActivity a = follow(main, MerchantActivity.class);
        // 103.50 is today's income from the seeded orders.
        waitText(a, R.id.tv_income, "103.50");
        ImageView qr = (ImageView) a.findViewById(R.id.img_qrcode);
        AppHarness.await(() -> qr.getDrawable() != null);
        assertEquals(View.GONE, a.findViewById(R.id.layout_certify).getVisibility());
        // The banner pager's real count leaves out the pages added for infinite scrolling; the
        // backend serves two banners.
        AppHarness.await(() -> ((InfiniteViewPager) a.findViewById(R.id.iv_banner)).getRealCount() == 2);
        VerticalTextSwicher ticker = (VerticalTextSwicher) a.findViewById(R.id.textSwicher);
        AppHarness.await(() -> "您的聚积宝到账35.00元".equals(((TextView) ticker.getCurrentView()).getText().toString()));

        // A new 20.00 order for today plus a pull to refresh must raise the income from 103.50 to
        // 123.50.
        m().orders.add(order(TODAY + " 20:00:00", "P1", "20.00"));
        ((PullToRefreshBase<?>) a.findViewById(R.id.ptr_scrollview)).pullFromStart();
        waitText(a, R.id.tv_income, "123.50");
    }

    @Test
    public void dashboardRoutesFollowTheCertification() {
        MerchantActivity a = dashboard();
        // With the seeded approved status each dashboard entry opens its screen straight away.
        assertNext(a, R.id.layout_today, MerchantOrderListActivity.class);
        assertNext(a, R.id.layout_order_list, MerchantHisIncomeListActivity.class);
        assertNext(a, R.id.layout_manage, MerchantManageActivity.class);
        assertNext(a, R.id.layout_withdraw, MerchantWithdrawActivity.class);

        m().status = "待审核";
        a = dashboard();
        // The tip text uses an ASCII comma while the toast below uses a full-width one; each
        // string must match the screen exactly.
        waitText(a, R.id.tv_certify_tip, "实名认证审核中,请耐心等待");
        click(a, R.id.layout_withdraw);
        assertEquals("实名认证审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        // The pending status blocks withdrawal with a toast only, starts nothing, and hides the
        // collection QR.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.GONE, a.findViewById(R.id.img_qrcode).getVisibility());
        m().status = "审核通过"; // approved while the dashboard is open: a pull shows the QR again
        // The lambda below needs an effectively final reference, which a, reassigned later, is
        // not.
        MerchantActivity reviewed = a;
        ((PullToRefreshBase<?>) a.findViewById(R.id.ptr_scrollview)).pullFromStart();
        AppHarness.await(() -> reviewed.findViewById(R.id.layout_certify).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, reviewed.findViewById(R.id.img_qrcode).getVisibility());

        m().status = "已驳回";
        a = dashboard();
        waitText(a, R.id.tv_certify_tip, "实名认证失败,请重新认证");
        click(a, R.id.layout_withdraw);
        // A rejected status asks through the app's dialog instead, and its OK button starts
        // certification.
        dialogOk("您还未完成实名认证");
        assertEquals(MerchantAuthActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        m().status = "";
        a = dashboard();
        // An empty status leaves the certify row visible with its link to MerchantAuthActivity.
        assertNext(a, R.id.tv_goto_certify, MerchantAuthActivity.class);
    }

    @Test
    public void collectionQrIsShownAndSavedToTheGalleryWhenTheDeviceHasOne() {
        MerchantActivity dash = dashboard();
        click(dash, R.id.img_qrcode);
        MerchantQRcodeActivity a = follow(dash, MerchantQRcodeActivity.class);
        assertEquals("收款二维码", text(a, R.id.tv_title));
        // The merchant's own collection code offers no delete row.
        assertEquals(View.GONE, a.findViewById(R.id.layout_delete).getVisibility());

        click(a, R.id.btn_download); // no gallery
        // The download is confirmed in an AlertDialog before anything is saved.
        alertOk();
        AppHarness.await(() -> "下载失败,请重试".equals(ShadowToast.getTextOfLatestToast()));

        // Registering one output stream gives the next gallery insert somewhere to write, so this
        // second download succeeds.
        List<ByteArrayOutputStream> gallery = gallery(1);
        click(a, R.id.btn_download);
        alertOk();
        AppHarness.await(() -> "下载完成,已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gallery.get(0).size() > 0);
    }

    @Test
    public void certificationUploadsBothIdPhotosAndGoesToReview() throws Exception {
        // Empty status and bank account put the merchant back at the start of certification.
        m().status = "";
        m().bankAccount = "";
        MerchantAuthActivity a = open(MerchantAuthActivity.class, null);
        // The first step's submit checks the three fields and, once they pass, turns the same
        // button into the step-two submit.
        stepOne(a, "李四", "13912345678", "11010119900101123X");
        assertEquals("提交审核", text(a, R.id.btn_submit));
        upload(a, R.id.img_cardone, R.id.iv_id_up_one);
        upload(a, R.id.img_cardtwo, R.id.iv_id_up_two);
        click(a, R.id.btn_submit);
        // The certification screen finishes itself when it moves on to the result page.
        MerchantSuccessActivity done = awaitNext(a, MerchantSuccessActivity.class);
        assertTrue(a.isFinishing());
        assertTrue(screen(done).containsAll(java.util.Arrays.asList("实名认证", "恭喜你完成实名认证", "马上去绑卡")));
        // The server keeps the contact name sent in step one and sets the pending status.
        assertEquals("待审核", m().status);
        assertEquals("李四", m().contactsName);
    }

    @Test
    public void bankCardIsBoundWithTheNameFromTheServer() {
        m().bankAccount = "";
        MerchantAddBankActivity a = open(MerchantAddBankActivity.class, null);
        // The name is filled from the server, not typed; the mobile is the demo user's login
        // phone.
        waitText(a, R.id.input_name, "张小明");
        assertEquals("13800000000", text(a, R.id.input_mobile));
        fill(a, R.id.input_card, "6217001234567890");
        fill(a, R.id.input_card_repeat, "6217001234567890");
        click(a, R.id.btn_submit);
        MerchantSuccessActivity done = awaitNext(a, MerchantSuccessActivity.class);
        assertTrue(screen(done).contains("恭喜您已绑卡成功"));
        // This result page hides its second button, unlike the certification one.
        assertEquals(View.GONE, done.findViewById(R.id.btn_other).getVisibility());
        assertEquals("6217001234567890", m().bankAccount);
    }

    @Test
    public void accountPageShowsMaskedNameCardIncomeAndKeepsTheMessageSwitch() {
        MerchantManageActivity a = open(MerchantManageActivity.class, null);
        waitText(a, R.id.tv_status, "张**");
        // The bound card shows as bank name plus its last four digits, and the holder's name is
        // masked after its first character.
        assertEquals("招商银行 5678", text(a, R.id.tv_bankname));
        // The all-time total 278.50, against today's 103.50 on the dashboard.
        assertEquals("278.50", text(a, R.id.tv_total_amount));
        click(a, R.id.layout_bank); // card bound: nothing to do
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNext(a, R.id.layout_qrcode, MerchantQRcodeListActivity.class);

        // Each tap flips the message switch and stores it in DataCachePreference; starting from
        // on, one tap turns it off and the second turns it back on.
        click(a, R.id.btn_msg_open_flag);
        assertFalse(DataCachePreference.getInstance(a).getMsgOpen());
        click(a, R.id.btn_msg_open_flag);
        assertTrue(DataCachePreference.getInstance(a).getMsgOpen());
    }

    @Test
    public void todaysOrdersUnderADateHeaderOpenTheirDetail() {
        MerchantOrderListActivity a = open(MerchantOrderListActivity.class, null);
        waitText(a, R.id.tv_total_amount, "103.50");
        List<String> texts = screen(a);
        assertTrue(texts.contains("今日收入"));
        assertTrue(texts.contains("共2笔收款"));
        // The formatted date header sits directly above the first order row, so their indexes
        // differ by one.
        assertEquals(texts.indexOf(LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM月dd日"))) + 1,
                texts.indexOf("向李**收款"));
        // Orders show with a leading plus and a yuan suffix.
        assertTrue(texts.contains("+68.50元"));
        int rows = rows(a);
        pullUp(a); // one day is one page
        AppHarness.settle(500);
        assertEquals(rows, rows(a));

        // row climbs from the matching text to its list row, whose click opens the order detail.
        row(a, "向李**收款").performClick();
        MerchantOrderDetailActivity d = follow(a, MerchantOrderDetailActivity.class);
        // The detail screen shows no 返回 text among its visible views.
        assertFalse(screen(d).contains("返回"));
        assertEquals("+35.00", text(d, R.id.tv_total_amount));
        assertEquals("向李**收款", text(d, R.id.tv_title));
        assertEquals("李**", text(d, R.id.tv_from));
        // The detail takes its values from the clicked order: signed amount, payer as both title
        // and sender, and the order number.
        assertEquals("transer20240618142011", text(d, R.id.tv_ordernum));
    }

    @Test
    public void incomeHistoryListsMonthsAndOpensOneMonthsOrders() {
        m().orders.clear();
        // Worked example for the history below: this month's 50.00 order and 5.00 refund net to
        // 45.00, the two orders of the middle month sum 20.00 and 30.00 to 50.00, and the oldest
        // month shows its single 10.00.
        m().orders.add(order(TODAY + " 10:00:00", "transer1", "50.00"));
        m().orders.add(order(TODAY + " 11:00:00", "refund1", "5.00"));
        m().orders.add(order("2023-05-20 10:00:00", "P2", "20.00"));
        m().orders.add(order("2023-05-02 10:00:00", "P3", "30.00"));
        m().orders.add(order("2023-03-01 10:00:00", "P4", "10.00"));
        MerchantHisIncomeListActivity h = open(MerchantHisIncomeListActivity.class, null);
        // The oldest month is listed last, so its appearance means the whole list has loaded.
        AppHarness.await(() -> screen(h).contains("2023-03"));
        List<String> texts = screen(h);
        String month = TODAY.substring(0, 7);
        // Months run newest first, each label directly followed by its net amount.
        assertEquals(java.util.Arrays.asList(month, "45.00元", "2023-05", "50.00元", "2023-03", "10.00元"),
                texts.subList(texts.indexOf(month), texts.indexOf(month) + 6));

        // Opening a month passes it to the order list, which totals and counts only that month's
        // two orders.
        row(h, "2023-05").performClick();
        MerchantOrderListActivity a = follow(h, MerchantOrderListActivity.class);
        waitText(a, R.id.tv_total_amount, "50.00");
        texts = screen(a);
        assertTrue(texts.containsAll(java.util.Arrays.asList("05月收入", "共2笔收款", "05月20日", "05月02日", "+30.00元")));

        m().orders.removeIf(o -> !o.get("dt").getAsString().startsWith(month)); // income this month only
        MerchantHisIncomeListActivity only = open(MerchantHisIncomeListActivity.class, null);
        AppHarness.await(() -> screen(only).contains("45.00元"));
        // With income in the current month the history is not empty, so the empty view stays
        // hidden.
        assertEquals(View.GONE, only.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void customQrCodesAreAddedSelectedDownloadedAndDeleted() {
        MerchantQRcodeListActivity a = open(MerchantQRcodeListActivity.class, null);
        // Waiting for one seeded custom code means the list has loaded.
        AppHarness.await(() -> screen(a).contains("早餐套餐"));
        addQrCode(a, "18.80", "奶茶");
        AppHarness.await(() -> screen(a).contains("奶茶"));
        // The new code is appended after the three seeded ones, at index 3, with its price as
        // typed.
        assertEquals("18.80", m().qrcodes.get(3).get("money").getAsString());

        // The first tap on edit enters selection mode and turns the button's label into 全选.
        click(a, R.id.tv_edit);
        assertEquals("全选", text(a, R.id.tv_edit));
        click(a, R.id.tv_edit); // select all but the promotion code
        // Three streams for the three selected custom codes; the promotion code is not in the
        // selection.
        List<ByteArrayOutputStream> gallery = gallery(3);
        click(a, R.id.btn_download);
        alertOk();
        // Each saved code writes its own stream, so all three must have received bytes.
        AppHarness.await(() -> gallery.get(2).size() > 0 && gallery.get(1).size() > 0 && gallery.get(0).size() > 0);

        click(a, R.id.btn_delete);
        alertOk();
        // Deleting the selection leaves only the promotion code on the server, and the list then
        // drops the deleted rows.
        AppHarness.await(() -> m().qrcodes.size() == 1);
        AppHarness.await(() -> !screen(a).contains("咖啡"));
        assertEquals("推广码", m().qrcodes.get(0).get("title").getAsString());
    }

    @Test
    public void oneCustomQrShowsItsPriceAndIsDeleted() {
        MerchantQRcodeListActivity list = open(MerchantQRcodeListActivity.class, null);
        AppHarness.await(() -> screen(list).contains("咖啡"));
        // The row's inner layout_item takes the click, not the row itself.
        row(list, "咖啡").findViewById(R.id.layout_item).performClick();
        MerchantQRcodeActivity a = follow(list, MerchantQRcodeActivity.class);
        assertEquals("咖啡", text(a, R.id.tv_title));
        // The price is shown with a yuan sign and two decimals.
        assertEquals("¥25.00", text(a, R.id.tv_price));
        click(a, R.id.btn_delete);
        alertOk();
        // The screen finishes once the server has deleted the code, leaving two of the three.
        AppHarness.await(a::isFinishing);
        assertEquals(2, m().qrcodes.size());
    }

    @Test
    public void withdrawalOfTheBalanceIsSubmittedAndListed() throws InterruptedException {
        MerchantWithdrawActivity w = open(MerchantWithdrawActivity.class, null);
        // 286.40 is the seeded balance, offered in full as the withdrawable amount.
        waitText(w, R.id.tv_total_amount, "286.40");
        assertEquals("本次可提现286.40元", text(w, R.id.tv_withdraw_tip));
        click(w, R.id.btn_submit);
        MerchantWithdrawRequestActivity r = follow(w, MerchantWithdrawRequestActivity.class);
        // The request page shows the bound card by its last four digits and the masked holder name
        // from the server.
        assertEquals("招商银行(尾号5678)", text(r, R.id.tv_bankname));
        assertEquals("286.40", text(r, R.id.tv_total_amount));
        waitText(r, R.id.tv_username, "张**");
        click(r, R.id.btn_submit);
        click(r, R.id.btn_submit); // a second tap while the first is on its way: nothing is sent
        MerchantSuccessActivity done = awaitNext(r, MerchantSuccessActivity.class);
        assertTrue(screen(done).contains("提现成功"));
        // Waiting for all running requests makes any answer to the second tap arrive before the
        // checks that it raised no toast and started no second result page.
        drainRequests();
        assertFalse("可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(r).getNextStartedActivity());
        // The whole balance was withdrawn, leaving zero.
        assertEquals(new BigDecimal("0.00"), m().balance);

        MerchantWithdrawListActivity list = open(MerchantWithdrawListActivity.class, null);
        AppHarness.await(() -> screen(list).contains("286.40元"));
        // The new record is listed with its amount and a status text ending in 审核中.
        assertTrue(screen(list).stream().anyMatch(t -> t.endsWith("审核中")));
    }

    @Test
    public void resultPageShowsItsExtrasAndReturnsToTheDashboard() {
        // Each extra sets one text or image of the page, so the page shows what its caller passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantSuccessActivity.class)
                .putExtra("key_pagename", "实名认证").putExtra("key_title", "恭喜你完成实名认证")
                .putExtra("key_subtitle", "请等待审核通过").putExtra("key_successimg", R.drawable.ic_auth_success)
                .putExtra("key_btnok", "先看看再说").putExtra("key_btnother", "马上去绑卡");
        MerchantSuccessActivity a = open(MerchantSuccessActivity.class, intent);
        assertTrue(screen(a).containsAll(java.util.Arrays.asList("实名认证", "请等待审核通过", "先看看再说", "马上去绑卡")));
        click(a, R.id.btn_other);
        // With the merchant still pending, the second button answers with the review toast instead
        // of opening a screen.
        assertEquals("实名认证审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_ok);
        assertTrue(a.isFinishing());
        // OK finishes the page and goes back to the dashboard.
        assertEquals(MerchantActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- rules and error paths

    @Test
    public void withdrawalAcceptsTenAndRefusesLess() {
        // 10.00 is the lowest amount accepted; 9.99 below is one cent short and is refused
        // locally, since its toast is checked without waiting.
        m().balance = new BigDecimal("10.00");
        MerchantWithdrawRequestActivity r = request();
        click(r, R.id.btn_submit);
        awaitNext(r, MerchantSuccessActivity.class);
        assertEquals(new BigDecimal("0.00"), m().balance);

        m().balance = new BigDecimal("9.99");
        r = request();
        click(r, R.id.btn_submit);
        assertEquals("提现金额不能低于10元", ShadowToast.getTextOfLatestToast());
        // The pause gives any request sent by mistake time to start a result page, which must not
        // appear.
        AppHarness.settle(300);
        assertNull(shadowOf(r).getNextStartedActivity());
        // Three records: the seeded ones plus the accepted 10.00, with none from the refused 9.99.
        assertEquals(3, m().withdrawals.size());
        assertEquals(new BigDecimal("9.99"), m().balance);
    }

    @Test
    public void withdrawalAsksForCertificationThenForACard() {
        // Withdrawal needs an approved status first and then a bound card; each missing step is
        // offered through the dialog that opens its screen.
        m().status = "待审核";
        MerchantWithdrawActivity w = open(MerchantWithdrawActivity.class, null);
        waitText(w, R.id.tv_total_amount, "286.40");
        click(w, R.id.btn_submit);
        dialogOk("您还未完成实名认证");
        assertEquals(MerchantAuthActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

        m().status = "审核通过";
        m().bankAccount = "";
        w = open(MerchantWithdrawActivity.class, null);
        waitText(w, R.id.tv_total_amount, "286.40");
        click(w, R.id.btn_submit);
        dialogOk("您还未添加银行卡");
        assertEquals(MerchantAddBankActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawalRecordsPageAndShowTheirEmptyView() {
        for (int i = 0; i < 10; i++) {
            // Copies of the first record with amounts 100.00 to 109.00 make more records than one
            // page of ten holds.
            JsonObject rec = m().withdrawals.get(0).deepCopy();
            rec.addProperty("money", (100 + i) + ".00");
            m().withdrawals.add(rec);
        }
        MerchantWithdrawListActivity a = open(MerchantWithdrawListActivity.class, null);
        // The first page shows ten rows; pulling up loads the two that are left.
        AppHarness.await(() -> rows(a) == 10);
        pullUp(a);
        AppHarness.await(() -> rows(a) == 12);

        m().withdrawals.clear();
        MerchantWithdrawListActivity empty = open(MerchantWithdrawListActivity.class, null);
        // The empty view is taken before the answer arrives and must show once the empty list has
        // loaded.
        View view = list(empty).getEmptyView();
        AppHarness.settle(300);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("还没有提现记录哦", ((TextView) view.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void monthOrdersPageUntilNoMoreAndAnEmptyDayShowsItsEmptyView() {
        // Twelve orders on one day with distinct times: i from 0 to 9 gives hours 10 to 19 at
        // second 0, and i of 10 and 11 give hours 10 and 11 at second 1.
        for (int i = 0; i < 12; i++) m().orders.add(order("2023-01-05 1" + (i % 10) + ":00:0" + i / 10, "P" + i, "1.00"));
        MerchantOrderListActivity a = open(MerchantOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantOrderListActivity.class).putExtra("key_datetime", "2023-01"));
        AppHarness.await(() -> rows(a) == 11); // a date header and ten orders
        // The header counts all twelve orders, though only ten are shown so far.
        assertEquals("共12笔收款", text(a, R.id.tv_money_tip));
        pullUp(a);
        // The second page adds the last two orders, for 13 rows.
        AppHarness.await(() -> rows(a) == 13);
        pullUp(a);
        // A third pull finds no more data and says so in a toast.
        AppHarness.await(() -> "没数据了".equals(ShadowToast.getTextOfLatestToast()));

        m().orders.clear();
        // Without a date extra the list shows the current day, which now has no orders.
        MerchantOrderListActivity day = open(MerchantOrderListActivity.class, null);
        AppHarness.await(() -> day.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertTrue(screen(day).contains("还没有账单哦"));
    }

    @Test
    public void refundOrdersShowNoPlusSign() {
        MerchantOrderListActivity a = open(MerchantOrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MerchantOrderListActivity.class).putExtra("key_datetime", LocalDate.now().minusDays(1).toString()));
        AppHarness.await(() -> screen(a).contains("12.00元"));
        row(a, "12.00元").performClick();
        // The refund shows its amount without a plus sign, in the list and on the detail page.
        assertEquals("12.00", text(follow(a, MerchantOrderDetailActivity.class), R.id.tv_total_amount));
    }

    @Test
    public void certificationChecksEachFieldAndShowsTheServersRefusal() throws Exception {
        m().status = "";
        MerchantAuthActivity a = open(MerchantAuthActivity.class, null);
        // Each submit stops at the first missing field, in order: contact phone, then ID number.
        stepOne(a, "李四", "", "");
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        stepOne(a, "李四", "13912345678", "");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        stepOne(a, "李四", "13912345678", "123");
        // The short ID number passes the local checks, so the photos are checked next, front
        // before back.
        click(a, R.id.btn_submit);
        assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());
        upload(a, R.id.img_cardone, R.id.iv_id_up_one);
        click(a, R.id.btn_submit);
        assertEquals("请上传身份证反面", ShadowToast.getTextOfLatestToast());
        upload(a, R.id.img_cardtwo, R.id.iv_id_up_two);
        click(a, R.id.btn_submit);
        // Only the server rejects the malformed ID number, so the status stays empty.
        AppHarness.await(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", m().status);
    }

    @Test
    public void bankCardMustMatchAndBeWellFormed() {
        m().bankAccount = "";
        // Name and mobile can come as extras instead of from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantAddBankActivity.class)
                .putExtra("key_username", "张小明").putExtra("key_mobile", "13800000000");
        MerchantAddBankActivity a = open(MerchantAddBankActivity.class, intent);
        assertEquals("张小明", text(a, R.id.input_name));
        fill(a, R.id.input_card, "6217001234567890");
        fill(a, R.id.input_card_repeat, "6217001234567891");
        // Numbers that differ are refused locally at once.
        click(a, R.id.btn_submit);
        assertEquals("两次输入银行卡号不一致", ShadowToast.getTextOfLatestToast());
        fill(a, R.id.input_card, "1234");
        fill(a, R.id.input_card_repeat, "1234");
        click(a, R.id.btn_submit);
        // Matching but malformed numbers reach the server, which refuses them and binds nothing.
        AppHarness.await(() -> "银行卡号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", m().bankAccount);
    }

    @Test
    public void accountRowsFollowTheReviewStatus() {
        m().bankAccount = "";
        MerchantManageActivity a = open(MerchantManageActivity.class, null);
        waitText(a, R.id.tv_status, "张**");
        click(a, R.id.layout_bank);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(MerchantAddBankActivity.class.getName(), add.getComponent().getClassName());
        // Without a card, the bank row opens the add-card screen and passes the server's holder
        // name with it.
        assertEquals("张小明", add.getStringExtra("key_username"));

        m().status = "待审核";
        MerchantManageActivity pending = open(MerchantManageActivity.class, null);
        // When not approved, the status row shows the review state instead of the name.
        waitText(pending, R.id.tv_status, "待审核");
        click(pending, R.id.layout_truename);
        assertEquals("实名认证审核中，请耐心等待", ShadowToast.getTextOfLatestToast());

        m().status = "已驳回";
        MerchantManageActivity refused = open(MerchantManageActivity.class, null);
        waitText(refused, R.id.tv_status, "已驳回");
        // A rejected merchant must certify before reaching the QR list.
        click(refused, R.id.layout_qrcode);
        dialogOk("您还未完成实名认证");
        assertEquals(MerchantAuthActivity.class.getName(),
                shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionCodeCannotBeDeletedAndPricesMustBeAmounts() {
        MerchantQRcodeListActivity list = open(MerchantQRcodeListActivity.class, null);
        AppHarness.await(() -> screen(list).contains("推广码"));
        // An amount with three decimals is refused.
        addQrCode(list, "1.234", "奶茶");
        AppHarness.await(() -> "请输入正确的金额".equals(ShadowToast.getTextOfLatestToast()));

        row(list, "推广码").findViewById(R.id.layout_item).performClick();
        MerchantQRcodeActivity a = follow(list, MerchantQRcodeActivity.class);
        click(a, R.id.btn_delete);
        alertOk();
        AppHarness.await(() -> "推广码不可删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The refused delete leaves the page open and all three codes on the server.
        assertEquals(3, m().qrcodes.size());
    }

    // ---- helpers

    private MerchantApi.Merchant m() {
        // The server-side merchant record of the logged-in user; the app's next requests see any
        // change made to it.
        return MerchantApi.merchant(server, user);
    }

    /**
     * Builds an order as the backend serves it; callers choose the time, id and amount, the other
     * fields are fixed.
     */
    private JsonObject order(String dt, String id, String money) {
        JsonObject o = new JsonObject();
        o.addProperty("dt", dt);
        o.addProperty("outOrderId", id);
        o.addProperty("commodity", "商品");
        o.addProperty("username", "钱**");
        o.addProperty("rmbMoney", money);
        o.addProperty("payway", "通宝");
        o.addProperty("headImage", server.imageUrl("avatar"));
        return o;
    }

    private MerchantActivity dashboard() {
        MerchantActivity a = open(MerchantActivity.class, null);
        // Either view turning GONE shows the status has been applied: approved hides the certify
        // row, other states hide the QR.
        AppHarness.await(() -> a.findViewById(R.id.layout_certify).getVisibility() == View.GONE
                || a.findViewById(R.id.img_qrcode).getVisibility() == View.GONE);
        return a;
    }

    /** Adds a QR code of the amount and name through the list's add dialog. */
    private static void addQrCode(MerchantQRcodeListActivity list, String money, String name) {
        // The add entry is a row of its own, and its click opens the dialog filled below.
        row(list, "添加二维码").findViewById(R.id.layout_item).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.input_value)).setText(money);
        ((EditText) add.findViewById(R.id.input_text)).setText(name);
        add.findViewById(R.id.btn_submit).performClick();
    }

    private MerchantWithdrawRequestActivity request() {
        MerchantWithdrawActivity w = open(MerchantWithdrawActivity.class, null);
        // toPlainString keeps the two decimals, so a balance of 10.00 waits for the text 10.00.
        waitText(w, R.id.tv_total_amount, m().balance.toPlainString());
        click(w, R.id.btn_submit);
        return follow(w, MerchantWithdrawRequestActivity.class);
    }

    private static void stepOne(MerchantAuthActivity a, String name, String mobile, String id) {
        fill(a, R.id.input_name, name);
        fill(a, R.id.input_mobile, mobile);
        fill(a, R.id.input_cardnum, id);
        // The same submit button moves to step two once all three fields pass.
        click(a, R.id.btn_submit);
    }

    /** Picks a real picture file from the gallery for the card and waits for its upload. */
    private static void upload(Activity a, int card, int mark) throws Exception {
        click(a, card);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        // The start sits in both the for-result queue and the plain one, so this call also takes
        // it off the plain queue, leaving later started-activity checks unaffected.
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction()); // the same start
        File photo = File.createTempFile("idcard", ".png");
        photo.deleteOnExit();
        // A small real PNG, so the screen can decode it like a gallery photo.
        ImageIO.write(new BufferedImage(16, 10, BufferedImage.TYPE_INT_RGB), "png", photo);
        ImageView done = (ImageView) a.findViewById(mark);
        // The mark's drawable before the result; a different one means the upload finished and the
        // screen updated.
        Drawable before = done.getDrawable();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHarness.await(() -> done.getDrawable() != before);
    }

    /** The device's gallery: where the next saves of images go. */
    private static List<ByteArrayOutputStream> gallery(int saves) {
        List<ByteArrayOutputStream> out = new ArrayList<ByteArrayOutputStream>();
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Streams are registered at the ids the next inserts will get, counting on from the
        // inserts already made: after two inserts, three saves register ids 3, 4 and 5.
        int inserted = resolver.getInsertStatements().size();
        for (int i = 1; i <= saves; i++) {
            out.add(new ByteArrayOutputStream());
            resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + (inserted + i)),
                    out.get(i - 1));
        }
        return out;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Kept for stopTickers.
        opened.add(activity);
        return activity;
    }

    /** Opens what the activity started, which must be of the type. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Taking the intent off the queue means a later check for a start sees only newer ones.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static <T extends Activity> T awaitNext(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it took off the queue.
        AppHarness.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return open(type, next[0]);
    }

    private static void assertNext(Activity a, int id, Class<?> type) {
        click(a, id);
        assertEquals(type.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void dialogOk(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // The app's own dialog uses the tv_title and btn_ok ids, unlike the AlertDialog that
        // alertOk confirms.
        d.findViewById(R.id.btn_ok).performClick();
    }

    private static void alertOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }


    private static void fill(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }


    private static void waitText(Activity a, int id, String expected) {
        AppHarness.await(() -> expected.equals(text(a, id)));
    }

    private static List<String> screen(Activity a) {
        return AppHarness.screenTexts(a);
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.ptr_listview)).getRefreshableView();
    }

    /** The rows of the screen's list adapter (without the pull-to-refresh header and footer). */
    private static int rows(Activity a) {
        // The pull-to-refresh list wraps the adapter with its header and footer; counting the
        // wrapped one gives data rows only.
        return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
    }

    private static void pullUp(Activity a) {
        ((PullToRefreshBase<?>) a.findViewById(R.id.ptr_listview)).pullFromEnd();
    }

    /** The list or grid row that shows the text. */
    private static View row(Activity a, String text) {
        // The text must be on screen; the climb stops at the view whose parent is the AdapterView,
        // which is the row.
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // Depth first, so the first match in layout order is returned, visible or not.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
