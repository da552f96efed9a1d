/*
 * Robolectric tests that drive the app's phone-package, top-up, 通宝 deduction, bill and
 * recharge-order screens, plus the pay SDK's signing and its H5 page, against the `server` object
 * from the base class. Each test logs a user in with a chosen balance through `demoUser` or
 * `login`, builds an activity from an intent and waits on `AppHarness` for async loads. It then
 * clicks views and follows each started intent by building the next screen from it. `started`,
 * `awaitStarted` and `peek` consume the application's queue of started activities, so the order of
 * these checks matters. `seedInto` replaces the server's live lists with copies of seed data
 * before a list screen loads.
 */
package com.norlatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norlatro.app.model.BasicOrderModel;
import com.norlatro.app.model.ItemSection;
import com.norlatro.app.model.OrderModel;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.ui.BindMobileActivity;
import com.norlatro.app.ui.ContactActivity;
import com.norlatro.app.ui.CostRechargeActivity;
import com.norlatro.app.ui.ExchangeActivity;
import com.norlatro.app.ui.HuafeiPackageActivity;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.MainActivity;
import com.norlatro.app.ui.OrderDetailActivity;
import com.norlatro.app.ui.OrderFilterActivity;
import com.norlatro.app.ui.OrderFilterResultsActivity;
import com.norlatro.app.ui.OrderListActivity;
import com.norlatro.app.ui.PayActivity;
import com.norlatro.app.ui.me.PayPasswordActivity;
import com.norlatro.app.ui.PaySuccessActivity;
import com.norlatro.app.ui.PayWayActivity;
import com.norlatro.app.ui.RechargeOrderDetailActivity;
import com.norlatro.app.ui.RechargeOrderListActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.ui.me.SuccessActivity;
import com.norlatro.app.wxapi.WXPayEntryActivity;
import com.norlatro.paysdk.NorlaTro;
import com.norlatro.paysdk.NorlaTroPay;
import com.norlatro.paysdk.app.H5PayActivity;
import com.norlatro.stub.PayApi;
import com.norlatro.stub.User;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

/** Recharge, payment and bills, and the pay SDK. */
public class PayJobsTest extends AppTest {

    // ---- jobs ----

    @Test
    public void huafeiPackageShowsOperatorAndPackagesAndOpensPay() {
        // Logs in the demo user with 1000 通宝, payment password "123456" and a password-free amount
        // of 100, set on the server record.
        demoUser(1000);
        // `build` runs the full setup, so the activity has resumed and started loading when `get`
        // returns.
        HuafeiPackageActivity a = build(HuafeiPackageActivity.class, new Intent().putExtra("tab", "1")).get();
        AdapterView<?> grid = a.findViewById(R.id.grid);
        // The packages arrive asynchronously, so the test waits until the grid holds all three
        // before reading the operator or the texts.
        AppHarness.await(() -> grid.getAdapter().getCount() == 3);
        assertEquals("中国移动", text(a, R.id.tv_operator));
        assertTrue(AppHarness.screenTexts(a).contains("1G全国"));

        // The second package is clicked, and the started intent carries that package's id 202, the
        // demo number and its "1G" value.
        grid.performItemClick(null, 1, 1);
        Intent pay = started(PayActivity.class);
        assertEquals(202, pay.getIntExtra("intent_extra_ID", 0));
        assertEquals(DEMO_MOBILE, pay.getStringExtra("intent_extra_NAME"));
        assertEquals("1G", pay.getStringExtra("intent_extra_value"));

        // The header button on the right leads to the recharge order list.
        a.findViewById(R.id.right_name).performClick();
        started(RechargeOrderListActivity.class);
    }

    @Test
    public void contactPickReloadsPackagesForThatNumber() {
        demoUser(1000);
        HuafeiPackageActivity a = build(HuafeiPackageActivity.class, new Intent().putExtra("tab", "0")).get();
        // Waits for the operator of the demo number first, so the later change to 中国电信 can only
        // come from the picked contact.
        AppHarness.await(() -> "中国移动".equals(text(a, R.id.tv_operator)));

        // The intent started here is kept and passed back later to `receiveResult` as the request
        // that the picked number answers.
        a.findViewById(R.id.iv_contact).performClick();
        Intent pick = started(ContactActivity.class);
        // Registers the one-row `Contacts` provider under the contacts authority and grants the
        // read permission before the picker is built, so its query reaches this provider.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActivityController<ContactActivity> cc = build(ContactActivity.class, pick);
        ContactActivity contacts = cc.get();
        ListView list = contacts.findViewById(R.id.list_view);
        // One row, matching the single row the provider returns.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());

        cc.destroy(); // closes its cursor
        // Feeds the picker's result intent back to the package screen; the contact's "189 0000
        // 1111" arrives in the field without spaces.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        assertEquals("18900001111", ((EditText) a.findViewById(R.id.et_mobile)).getText().toString());
        // A new number makes the screen look up its operator and packages again, which arrive
        // asynchronously.
        AppHarness.await(() -> "中国电信".equals(text(a, R.id.tv_operator)));
    }

    @Test
    public void payPackageByAlipayAfterPartTongbao() {
        User u = demoUser(1000);
        // Package 104 with an empty `intent_extra_value`.
        ActivityController<PayActivity> c = build(PayActivity.class, payIntent(104, ""));
        PayActivity a = c.get();
        ViewGroup methods = a.findViewById(R.id.layout_other_pay);
        // The two payment-method rows show up only once the order data has loaded.
        AppHarness.await(() -> methods.getChildCount() == 2);
        // The asserted figures fit 100 通宝 to a yuan and a 2% fee: 9950 通宝 is 99.50元 and 199 is its
        // fee.
        assertEquals("需要9950通宝+199通宝(手续费)", text(a, R.id.tv_pay_tip));
        // The 1000 balance splits into 980 usable and a fee of 20, so 9.80元.
        assertEquals("(通宝余额1000可抵扣9.80元)", text(a, R.id.tv_ex_tip));

        EditText input = a.findViewById(R.id.input_tb);
        input.setText("5000"); // more than the balance: capped
        // The field corrects itself to the balance as the text is set, without a submit.
        assertEquals("1000", input.getText().toString());
        assertEquals("抵扣9.80元,其中手续费20通宝", text(a, R.id.tv_fee_tip));
        // 99.50元 minus the 9.80元 deduction leaves 89.70元 for the other method.
        assertEquals("89.70元", text(a, R.id.tv_other_pay_value));

        a.findViewById(R.id.btn_submit).performClick(); // Alipay answers unpaid
        AppHarness.await(() -> "支付失败,通宝将在30分钟内返还.".equals(ShadowToast.getTextOfLatestToast()));
        // After the unpaid answer the balance on the server is still 1000.
        assertEquals(1000, u.balance);

        // The next Alipay answer gets the status that the app treats as paid, as the success
        // screen that follows shows.
        PayTask.setNextResultStatus("9000");
        // After the failure the page reloads its methods, so the test waits for both rows again
        // before submitting.
        AppHarness.await(() -> methods.getChildCount() == 2);
        a.findViewById(R.id.btn_submit).performClick();
        awaitStarted(PaySuccessActivity.class);
        // A successful payment closes the paying screen as well as opening the success screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void payPackageByWechatReadsResultBack() {
        // With no 通宝 the whole 10.0元 is left for the other method.
        demoUser(0);
        ActivityController<PayActivity> c = build(PayActivity.class, payIntent(101, ""));
        PayActivity a = c.get();
        ViewGroup methods = a.findViewById(R.id.layout_other_pay);
        AppHarness.await(() -> methods.getChildCount() == 2);
        assertEquals("10.0元", text(a, R.id.tv_other_pay_value));
        methods.getChildAt(1).performClick(); // 微信支付

        // The row is kept to detect the reload: after it, index 1 holds a new view.
        View row = methods.getChildAt(1);
        a.findViewById(R.id.btn_submit).performClick(); // WeChat answers unpaid (-2)
        // WeChat's result reaches the paying screen only through its entry activity and a pause
        // and resume, so this must follow every WeChat submit.
        wechatAnswers(c);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // An unpaid answer leaves the screen open for another try.
        assertFalse(a.isFinishing());

        // The next WeChat answer reports code 0, which this test expects to end on the success
        // screen.
        WXAPIFactory.setNextPayResult(0);
        AppHarness.await(() -> methods.getChildAt(1) != row); // reloaded, the default method chosen again
        // The reload chose the default method again, so WeChat must be picked once more.
        methods.getChildAt(1).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        wechatAnswers(c);
        assertNotNull(started(PaySuccessActivity.class));
    }

    @Test
    public void payPackageAllByTongbaoThenSuccessScreenGoesHome() {
        User u = demoUser(5000);
        PayActivity a = build(PayActivity.class, payIntent(101, "")).get();
        AppHarness.await(() -> ((ViewGroup) a.findViewById(R.id.layout_other_pay)).getChildCount() == 2);
        ((EditText) a.findViewById(R.id.input_tb)).setText("1020");
        // 1020 通宝 covers the 10.0元 price as 1000 plus a fee of 20, leaving 0.00元.
        assertEquals("0.00元", text(a, R.id.tv_other_pay_value));
        a.findViewById(R.id.btn_submit).performClick();
        Intent success = awaitStarted(PaySuccessActivity.class);
        // 5000 - 1020 = 3980, the full amount including the fee.
        assertEquals(3980, u.balance);
        // The server's stored order shows the split between price and fee, while the bill below
        // records the 1020 total.
        JsonObject order = PayApi.orders(server, u).get(0);
        assertEquals("tongbao", order.get("payMethod").getAsString());
        assertEquals(1000, order.get("tbPay").getAsInt());
        assertEquals(20, order.get("tbFee").getAsInt());
        assertEquals(1020, PayApi.bills(server, u).get(0).get("tb").getAsInt());

        // The success screen is built from the intent the paying screen sent.
        PaySuccessActivity ok = build(PaySuccessActivity.class, success).get();
        List<String> texts = AppHarness.screenTexts(ok);
        assertTrue(texts.contains("订单支付"));
        assertTrue(texts.contains("充值成功后将会收到到账提醒"));
        ok.findViewById(R.id.right_name).performClick();
        // Its right-hand button goes home with page "0".
        assertEquals("0", started(MainActivity.class).getStringExtra("page"));
    }

    @Test
    public void topUpItemPaidOnThePayPage() {
        demoUser(1000);
        CostRechargeActivity cost = build(CostRechargeActivity.class, new Intent()).get();
        AdapterView<?> grid = cost.findViewById(R.id.grid);
        // The adapter is null until the items load, so it is checked before counting.
        AppHarness.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // The first item is selected as the screen opens.
        assertEquals("充值29.9元,返还30通宝", text(cost, R.id.tv_tb_tip));
        grid.performItemClick(null, 1, 1);
        assertEquals("充值49.8元,返还50通宝", text(cost, R.id.tv_tb_tip));
        cost.findViewById(R.id.btn_submit).performClick();
        Intent payWay = started(PayWayActivity.class);
        // Choosing the second grid item sends item id "2" on to the payment screen.
        assertEquals("2", payWay.getStringExtra("intent_extra_itemid"));

        PayWayActivity p = build(PayWayActivity.class, payWay).get();
        ViewGroup methods = p.findViewById(R.id.layout_other_pay);
        // Waits for both the method rows and the deduction tip, as either may still be empty after
        // setup.
        AppHarness.await(() -> methods.getChildCount() == 2 && text(p, R.id.tv_ex_tip).length() > 0);
        // Here 1000 通宝 show as 10.0元, with no fee taken off as on the package pay page.
        assertEquals("您的通宝可抵扣10.0元", text(p, R.id.tv_ex_tip));
        p.findViewById(R.id.btn_submit).performClick();
        // With no method chosen, submitting only shows a toast.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        methods.getChildAt(1).performClick();
        p.findViewById(R.id.btn_submit).performClick();
        String url = awaitStarted(WebViewActivity.class).getStringExtra("intent_extra_url");
        // Row 1 leads to the WeChat page, with the new order id as the `oid` parameter.
        assertTrue(url, url.startsWith(server.baseUrl() + "/pay/weixin.html?oid="));
    }

    @Test
    public void tongbaoDeductionReturnsOrderToPayWay() {
        User u = demoUser(1000);
        PayWayActivity p = build(PayWayActivity.class, payWayIntent()).get();
        AppHarness.await(() -> text(p, R.id.tv_ex_tip).length() > 0);
        // The deduction row opens the exchange screen; its intent is kept to return the result
        // later.
        p.findViewById(R.id.layout_exchange).performClick();
        Intent ex = started(ExchangeActivity.class);

        com.norlatro.app.preference.DataCachePreference.getInstance(RuntimeEnvironment.getApplication())
                .setAccount("{\"code\":\"00\",\"result\":{\"tbBalance\":1000}}"); // as the home page caches it
        // The exchange screen is built after the cached account is set, so its tip can show the
        // 1000 balance.
        ExchangeActivity e = build(ExchangeActivity.class, ex).get();
        assertEquals("(通宝余额1000可抵扣10.0元)", text(e, R.id.tv_can_ex_tip));
        ((EditText) e.findViewById(R.id.et_exchange_value)).setText("50"); // within the password-free amount
        // 50 通宝 give 0.5元, and 50 lies within the password-free amount of 100, so no password is
        // asked.
        assertEquals("可抵扣0.5元", text(e, R.id.tv_error_tip));
        e.findViewById(R.id.btn_submit).performClick();
        // Deduction is async; the screen finishes once the server accepts it.
        AppHarness.await(e::isFinishing);
        // 1000 - 50 = 950.
        assertEquals(950, u.balance);
        // The returned order is still unpaid, since 29.4元 remain to be paid by another method.
        BasicOrderModel order = (BasicOrderModel) shadowOf(e).getResultIntent().getSerializableExtra("intent_extra_object");
        assertEquals("N", order.getIsPay());

        // Hands the exchange result back to the payment screen, which takes the deducted amount
        // from it.
        shadowOf(p).receiveResult(ex, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        // 29.9 - 0.5 = 29.4元 left for the other method.
        assertEquals("29.4元", text(p, R.id.tv_other_pay_value));
        assertEquals("0.5元", text(p, R.id.et_exchange));
        ((ViewGroup) p.findViewById(R.id.layout_other_pay)).getChildAt(0).performClick();
        // Row 0 opens the Alipay page for the same order id the deduction created.
        p.findViewById(R.id.btn_submit).performClick();
        assertEquals(server.baseUrl() + "/pay/alipay.html?oid=" + order.getOrderId(),
                started(WebViewActivity.class).getStringExtra("intent_extra_url"));
    }

    @Test
    public void tongbaoDeductionInFullAsksPasswordAndShowsSuccess() {
        User u = demoUser(5000);
        // Balance 5000, enough for the 2990 deduction below.
        ExchangeActivity e = build(ExchangeActivity.class, exchangeIntent()).get();
        ((EditText) e.findViewById(R.id.et_exchange_value)).setText("3000000000");
        e.findViewById(R.id.btn_submit).performClick(); // more 通宝 than a whole number holds
        // 3000000000 is past the largest int, so parsing fails and nothing is sent.
        assertEquals("请输入整数抵扣金额", ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.et_exchange_value)).setText("2990");
        e.findViewById(R.id.btn_submit).performClick();
        // 2990 is above the password-free amount of 100, so a password dialog opens showing ￥29.9.
        assertTrue(AppHarness.screenTexts(e).contains("￥29.9"));
        // A wrong password: the server's error code appears in the toast and no 通宝 are taken.
        typePassword("000000");
        AppHarness.await(() -> "支付密码错误04".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5000, u.balance);

        // Submitting again opens a new dialog, which `typePassword` finds as the latest one.
        e.findViewById(R.id.btn_submit).performClick();
        typePassword("123456");
        awaitStarted(SuccessActivity.class);
        // 5000 - 2990 = 2010.
        assertEquals(2010, u.balance);
        // A full deduction leads to the success screen and closes this one.
        assertTrue(e.isFinishing());
    }

    @Test
    public void tongbaoDeductionNeedsPaymentPassword() {
        User u = demoUser(1000);
        // The server record has no password here; the login below tells the app so.
        u.paymentPassword = null;
        loginDemoUser(); // the app knows of none: it asks to set one first
        ExchangeActivity e = build(ExchangeActivity.class, exchangeIntent()).get();
        ((EditText) e.findViewById(R.id.et_exchange_value)).setText("50");
        e.findViewById(R.id.btn_submit).performClick();
        // The app knows of no password, so it asks for one before calling the server.
        assertTrue(AppHarness.screenTexts(e).contains("请先设置支付密码"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button opens the screen for setting a payment password.
        awaitStarted(PayPasswordActivity.class);

        // A saved user that claims a password is set with a free amount of 100, though the server
        // has none.
        UserModel stale = new Gson().fromJson("{\"id\":" + u.id + ",\"sessionId\":\"" + u.sessionId
                + "\",\"bindPhone\":\"" + DEMO_MOBILE + "\",\"paymentPassword\":\"Y\",\"freePasswordAmount\":100}", UserModel.class);
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserModel(stale); // the server has none
        ExchangeActivity e2 = build(ExchangeActivity.class, exchangeIntent()).get();
        ((EditText) e2.findViewById(R.id.et_exchange_value)).setText("50");
        e2.findViewById(R.id.btn_submit).performClick();
        // The server's refusal also sends the user to set a password, and the balance stays 1000.
        awaitStarted(PayPasswordActivity.class);
        assertEquals(1000, u.balance);
        // Gives the server record back a password before the test ends.
        u.paymentPassword = "123456";
    }

    @Test
    public void billsByMonthWithPagingAndDetail() {
        User u = demoUser(0);
        List<JsonObject> bills = PayApi.bills(server, u);
        // The seed's bills become the server's list, which the loop then extends.
        seedInto(bills, "bills");
        // Seven copies of the fifth bill with ids 6000 to 6006 push the list past one page.
        for (int i = 0; i < 7; i++) {
            JsonObject b = bills.get(4).deepCopy();
            b.addProperty("transId", 6000 + i);
            bills.add(b);
        }
        OrderListActivity a = build(OrderListActivity.class, new Intent()).get();
        PullToRefreshBase<ListView> ptr = a.findViewById(R.id.list);
        ListView list = ptr.getRefreshableView();
        AppHarness.await(() -> rows(list) == 12); // page 1: 3 of 2024年06月 and 7 of 2024年05月, each under its header
        // Row 0 is the header of the newest month.
        assertEquals("2024年06月", section(list, 0).getText());
        // Headers have type 1; `headers` counts by summing types, which relies on bill rows having
        // type 0.
        assertEquals(1, section(list, 4).getType());

        // Pulling from the end asks for the next page, which is appended.
        ptr.pullFromEnd();
        AppHarness.await(() -> rows(list) == 14); // page 2 joins the same 05 header
        // Still only two headers, so the new page's bills are filed under the existing month.
        assertEquals(2, headers(list));
        ptr.pullFromEnd();
        // A third page has nothing, and the app says so in a toast.
        AppHarness.await(() -> "没数据了".equals(ShadowToast.getTextOfLatestToast()));
        // Pulling from the start reloads page 1, replacing rows rather than adding.
        ptr.pullFromStart();
        AppHarness.await(() -> rows(list) == 12);

        // Click positions count the list's own header view, so 2 is the row after the first
        // section header.
        list.performItemClick(null, 2, 0); // the first bill
        OrderDetailActivity d = build(OrderDetailActivity.class, started(OrderDetailActivity.class)).get();
        // Spent 通宝 show with a minus sign, and the exchange below with a plus.
        assertEquals("-995", text(d, R.id.tv_tb_value));
        assertEquals("交易成功", text(d, R.id.tv_order_status));
        assertEquals("5001", text(d, R.id.tv_order_no));
        list.performItemClick(null, 6, 0); // 5004, pending
        d = build(OrderDetailActivity.class, started(OrderDetailActivity.class)).get();
        assertEquals("等待处理", text(d, R.id.tv_order_status));
        list.performItemClick(null, 7, 0); // 5005, an exchange
        d = build(OrderDetailActivity.class, started(OrderDetailActivity.class)).get();
        assertEquals("+1200", text(d, R.id.tv_tb_value));
    }

    @Test
    public void billFilterShowsOnlyTheChosenKind() {
        User u = demoUser(0);
        // Replaces the bill list with a fresh copy of the seed, without the extra bills of the
        // previous test.
        seedInto(PayApi.bills(server, u), "bills");
        OrderListActivity a = build(OrderListActivity.class, new Intent()).get();
        // The right-hand header button opens the filter.
        a.findViewById(R.id.right_name).performClick();
        OrderFilterActivity f = build(OrderFilterActivity.class, started(OrderFilterActivity.class)).get();
        AdapterView<?> grid = f.findViewById(R.id.grid_view);
        AppHarness.await(() -> grid.getAdapter().getCount() == 4);
        assertEquals("兑换", grid.getAdapter().getItem(2));
        // Picking a kind closes the filter and starts the results screen.
        grid.performItemClick(null, 2, 2);
        assertTrue(f.isFinishing());

        OrderFilterResultsActivity r = build(OrderFilterResultsActivity.class, started(OrderFilterResultsActivity.class)).get();
        ListView list = ((PullToRefreshBase<ListView>) r.findViewById(R.id.list)).getRefreshableView();
        // The four rows include section headers, which have no order model, so the loop accepts
        // null.
        AppHarness.await(() -> rows(list) == 4);
        for (int i = 0; i < 4; i++) {
            OrderModel m = section(list, i).getOrderModel();
            // Every bill row left must be an exchange.
            assertTrue(m == null || "EXCHANGE".equals(m.getTransType()));
        }
    }

    @Test
    public void rechargeOrdersListAndDetail() {
        User u = demoUser(0);
        // The server's recharge orders become copies of the seed's two.
        seedInto(PayApi.orders(server, u), "rechargeOrders");
        RechargeOrderListActivity a = build(RechargeOrderListActivity.class, new Intent()).get();
        ListView list = ((PullToRefreshBase<ListView>) a.findViewById(R.id.list_order)).getRefreshableView();
        AppHarness.await(() -> rows(list) == 2);
        assertFalse(a.findViewById(R.id.tv_empty).isShown());

        // Position 1 is the first order, after the list's header view.
        list.performItemClick(null, 1, 0);
        Intent detail = started(RechargeOrderDetailActivity.class);
        assertEquals(7001, detail.getIntExtra("key_id", 0));
        RechargeOrderDetailActivity d = build(RechargeOrderDetailActivity.class, detail).get();
        AppHarness.await(() -> "7001".equals(text(d, R.id.tv_order_no)));
        // The value adds the 20 fee to the 995 通宝.
        assertEquals("1015", text(d, R.id.tv_tb_value)); // 995 通宝 + 20 fee
        // Money paid shows as "￥ " and two decimals.
        assertEquals("￥ 89.55", text(d, R.id.tv_pay_money));
        assertEquals("支付宝APP", text(d, R.id.tv_pay_method));

        list.performItemClick(null, 2, 0);
        // Each detail screen loads its order asynchronously, so the order number is awaited before
        // other fields are read.
        RechargeOrderDetailActivity q = build(RechargeOrderDetailActivity.class, started(RechargeOrderDetailActivity.class)).get();
        AppHarness.await(() -> "7002".equals(text(q, R.id.tv_order_no)));
        assertEquals("QQ号: 10001", text(q, R.id.tv_mobile));
        assertEquals(View.GONE, q.findViewById(R.id.layout_paymethod).getVisibility()); // paid by 通宝
    }

    @Test
    public void paySdkSignsWithMd5AndH5PageReturnsResult() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // `startPay` starts `H5PayActivity` for a result, with the signed gateway URL in its "url"
        // extra.
        new NorlaTroPay.Builder(host).merchantId("M100").md5PrivateKey("md5-key").signType(NorlaTro.SIGIN_MD5)
                .notifyUrl("https://shop.example/notify").subject("话费 10元").outTradeNo("T1").amount(1000)
                .build().startPay();
        org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        // The request code lets the host tell this result from others.
        assertEquals(NorlaTro.CODE_JJBPAY_REQUEST_PAY, sent.requestCode);
        Uri url = Uri.parse(sent.intent.getStringExtra("url"));
        assertTrue(url.toString().startsWith(NorlaTro.JJBPAY_GATEWAY_URL + "?"));
        // The signed text is every parameter except the signature fields, sorted by name and
        // joined with "&", with values not URL-encoded.
        String signed = "input_charset=utf-8&is_app=1&merchant_id=M100&notify_url=https://shop.example/notify"
                + "&out_trade_no=T1&subject=话费 10元&total_fee=1000";
        // The MD5 sign is the hex digest of that text with the key appended directly.
        assertEquals(md5(signed + "md5-key"), url.getQueryParameter("sign"));
        assertEquals("MD5", url.getQueryParameter("sign_type"));

        // Built from the same intent the SDK sent, so it opens the same URL.
        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class, sent.intent).setup().get();
        // The page's WebView is the first child of its content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Starting to load the notify URL with trade_status=SUCCESS ends the page with the success
        // code.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://shop.example/notify?trade_status=SUCCESS", null);
        assertEquals(NorlaTro.CODE_JJBPAY_PAY_SUCCESS, shadowOf(page).getResultCode());
        H5PayActivity cancelled = Robolectric.buildActivity(H5PayActivity.class, sent.intent).setup().get();
        // Leaving with back, without a notify redirect, returns the cancel code instead.
        cancelled.onBackPressed();
        assertEquals(NorlaTro.CODE_JJBPAY_PAY_CANCEL, shadowOf(cancelled).getResultCode());
    }

    // ---- rules and error paths ----

    @Test
    public void paySdkRsaSignVerifiesWithMerchantPublicKey() throws Exception {
        // A fresh key pair, so the sign can be checked with the public half.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair keys = g.generateKeyPair();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The private key is given as Base64 of its encoded bytes without line breaks.
        new NorlaTroPay.Builder(host).merchantId("M100").rsaPrivateKey(Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP))
                .notifyUrl("https://shop.example/notify").subject("Q币").outTradeNo("T2").amount(3000)
                .build().startPay(); // no signType: RSA
        Uri url = Uri.parse(shadowOf(host).getNextStartedActivityForResult().intent.getStringExtra("url"));
        assertEquals("RSA", url.getQueryParameter("sign_type"));
        // The sign must verify as SHA-1 with RSA over the same sorted text, taken as UTF-8 bytes.
        Signature verify = Signature.getInstance("SHA1WithRSA");
        verify.initVerify(keys.getPublic());
        verify.update(("input_charset=utf-8&is_app=1&merchant_id=M100&notify_url=https://shop.example/notify"
                + "&out_trade_no=T2&subject=Q币&total_fee=3000").getBytes("UTF-8"));
        // The sign parameter is Base64, decoded before verifying.
        assertTrue(verify.verify(Base64.decode(url.getQueryParameter("sign"), Base64.DEFAULT)));
    }

    @Test
    public void huafeiPackageNeedsLoginBoundPhoneAndValidNumbers() {
        // With nobody logged in, the package screen sends the user to log in.
        build(HuafeiPackageActivity.class, new Intent());
        started(LoginActivity.class);

        // A user with no mobile is sent to bind one first.
        User nophone = server.state().addUser(null, "123456");
        login(nophone);
        build(HuafeiPackageActivity.class, new Intent());
        started(BindMobileActivity.class);

        demoUser(0);
        // Tab "2" shows two packages and needs a QQ number.
        HuafeiPackageActivity a = build(HuafeiPackageActivity.class, new Intent().putExtra("tab", "2")).get();
        AdapterView<?> grid = a.findViewById(R.id.grid);
        AppHarness.await(() -> grid.getAdapter().getCount() == 2);
        ((EditText) a.findViewById(R.id.et_mobile)).setText("23800000000");
        // The number is checked as the text is set, without a click.
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_mobile)).setText(DEMO_MOBILE);
        grid.performItemClick(null, 0, 0);
        // Each click checks the QQ field first: empty, then "1234", are refused with different
        // toasts.
        assertEquals("请输入QQ号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_qq)).setText("1234");
        grid.performItemClick(null, 0, 0);
        assertEquals("请输入正确的QQ号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_qq)).setText("10001");
        grid.performItemClick(null, 0, 0);
        // The accepted QQ number goes to the pay page in `intent_extra_qq`.
        assertEquals("10001", started(PayActivity.class).getStringExtra("intent_extra_qq"));
    }

    @Test
    public void rechargeOrdersEmptyShowsEmptyView() {
        User fresh = server.state().addUser(null, "123456");
        login(fresh);
        RechargeOrderListActivity a = build(RechargeOrderListActivity.class, new Intent()).get();
        // There is nothing to await on an empty list, so the test waits a fixed 500 ms for the
        // load.
        AppHarness.settle(500);
        assertTrue(a.findViewById(R.id.tv_empty).isShown());
    }

    // ---- helpers ----

    /** The demo user logged in with the seed's payment settings and the given balance. */
    private User demoUser(long balance) {
        // Changes the server's own record for the demo number, so the settings hold for the login
        // that follows.
        User u = server.state().byMobile.get(DEMO_MOBILE);
        u.paymentPassword = "123456";
        u.freePasswordAmount = 100;
        u.balance = balance;
        return loginDemoUser();
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // `setup` drives the activity through create, start and resume so it is visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next started activity of that class (others started before it are skipped). */
    private static Intent started(Class<?> type) {
        // Consumes the queue up to the match, so it can find each started intent only once.
        Intent i = peek(type);
        assertNotNull("not started: " + type.getSimpleName(), i);
        return i;
    }

    private static Intent awaitStarted(Class<?> type) {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] found = new Intent[1];
        AppHarness.await(() -> (found[0] = peek(type)) != null);
        return found[0];
    }

    /**
     * Intents of other classes are dropped as it reads, so looking for one of them afterwards
     * fails.
     */
    private static Intent peek(Class<?> type) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents with no component are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Runs WeChat's answer: its entry activity stores the result, the paying screen reads it on resume. */
    private static void wechatAnswers(ActivityController<PayActivity> c) {
        // The entry activity must be built before the pause and resume, which read what it stored.
        build(WXPayEntryActivity.class, awaitStarted(WXPayEntryActivity.class));
        c.pause().resume();
        AppHarness.settle(100);
    }

    /**
     * `extra` fills `intent_extra_value`, and the number is always the demo mobile.
     */
    private static Intent payIntent(int id, String extra) {
        return new Intent().putExtra("intent_extra_ID", id).putExtra("intent_extra_NAME", DEMO_MOBILE)
                .putExtra("intent_extra_value", extra);
    }

    private static Intent payWayIntent() {
        // The price is passed as a float, 29.9.
        return new Intent().putExtra("intent_extra_value", 29.9f).putExtra("intent_extra_NAME", DEMO_MOBILE)
                .putExtra("intent_extra_itemid", "1");
    }

    private static Intent exchangeIntent() {
        return new Intent().putExtra("mobile", DEMO_MOBILE).putExtra("itemId", "1").putExtra("payprice", 29.9f);
    }

    private static void typePassword(String password) {
        // Fills the first EditText in the latest dialog, in depth-first child order.
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<View>();
        find(d.getWindow().getDecorView(), found);
        ((EditText) found.get(0)).setText(password);
    }

    /**
     * Collects EditTexts depth-first and does not look inside one it has found.
     */
    private static void find(View v, List<View> out) {
        if (v instanceof EditText) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private void seedInto(List<JsonObject> list, String name) {
        // The list is cleared and refilled in place, so the server keeps the same list object and
        // sees the new items.
        list.clear();
        for (JsonElement e : server.seed().getAsJsonArray(name)) {
            // Deep copies keep the seed itself unchanged by later edits.
            list.add(e.getAsJsonObject().deepCopy());
        }
    }


    /** Rows of a pull-to-refresh list, without its header and footer. */
    private static int rows(ListView list) {
        ListAdapter ad = list.getAdapter();
        // No adapter means nothing loaded yet, so 0.
        return ad == null ? 0 : ad.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ItemSection section(ListView list, int row) {
        // `row` counts from the first row after the list's header views.
        return (ItemSection) list.getAdapter().getItem(row + list.getHeaderViewsCount());
    }

    private static int headers(ListView list) {
        int n = 0;
        for (int i = 0; i < rows(list); i++) {
            n += section(list, i).getType();
        }
        return n;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // `%032x` pads with leading zeros, which `BigInteger` drops, so the hash is always 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    /** The phone's contacts: one entry. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The three values fit only a projection of three columns, as `MatrixCursor` rejects a
            // row of another length.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{1, "张三", "189 0000 1111"});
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
}
