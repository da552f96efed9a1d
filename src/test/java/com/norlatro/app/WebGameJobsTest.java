/*
 * Robolectric tests that drive the app's web screens, the scratch card and the slot machine
 * through the same entry points the platform would use. openWeb starts a web screen with the page
 * URL as an extra. Page events are replayed by calling the shadow web view's client and
 * chrome-client callbacks directly, and js imitates page script by invoking methods of the
 * registered "norlatro" interface through reflection. The native games run against the test
 * server, whose seeded draw settings force narrows for one test; every change pushes an undo onto
 * restore, which restoreSeed runs after each test. Background work is waited on with
 * AppHarness.await and settle.
 */
package com.norlatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshProgressWebView;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.ui.BindMobileActivity;
import com.norlatro.app.ui.GGCActivity;
import com.norlatro.app.ui.GGCRuleActivity;
import com.norlatro.app.ui.GGCWinHistoryActivity;
import com.norlatro.app.ui.LapaActivity;
import com.norlatro.app.ui.LapaPoolWinnerActivity;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.MainActivity;
import com.norlatro.app.ui.NoTopBarWebViewActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.DateUtil;
import com.norlatro.app.view.GameRuleDialog;
import com.norlatro.app.view.LapaWinDialog;
import com.norlatro.app.view.lapa.WheelView;
import com.norlatro.app.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.norlatro.stub.User;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Web screens and their JS bridge "norlatro", the scratch card and the slot machine. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the scratch card reads the pixels of its cover
public class WebGameJobsTest extends AppTest {

    /**
     * Both scratch-card tests poll for this text together with the balance before clicking start,
     * so the click is made only once loading has finished.
     */
    private static final String TIP = "50通宝一次,臣妾忍不住啊!"; // shown once the card's config has arrived
    /**
     * The error test compares getLastLoadedUrl with this asset URL, then reports it finished
     * before calling the retry method.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error/error.html";
    /**
     * Undo actions recorded by force, in recording order. JUnit makes a new instance for each
     * test, so the list never carries over from one test to the next.
     */
    private final java.util.List<Runnable> restore = new java.util.ArrayList<Runnable>();

    /**
     * Runs after every test, whether it passed or failed, so a forced draw setting never leaks
     * into the next test.
     */
    @After
    public void restoreSeed() {
        // Each undo puts the element that force replaced back into its section of the seed.
        for (Runnable r : restore) {
            r.run();
        }
    }

    // ---- a web page

    @Test
    public void webPageShowsTitleGoesBackThroughHistoryAndReloadsOnPull() {
        String url = server.baseUrl() + "/act/index.html";
        // setup() takes the activity through create, start and resume, so the page load has
        // already been requested when the shadow is read.
        ActivityController<WebViewActivity> c = openWeb(WebViewActivity.class, url);
        WebViewActivity a = c.get();
        WebView web = web(a);
        // The shadow counts loads, reloads and goBack calls, so the test can check them without
        // rendering any page.
        ShadowWebView w = shadowOf(web);
        assertEquals(url, w.getLastLoadedUrl());
        // contains() checks only for the app marker, so the rest of the user agent string does not
        // affect the result.
        assertTrue(web.getSettings().getUserAgentString().contains("norlatro"));

        String next = server.baseUrl() + "/act/detail.html";
        // Two history entries allow exactly one step back. The first back click goes back in the
        // web view; the second finds no history left and finishes the screen.
        w.pushEntryToHistory(url);
        w.pushEntryToHistory(next);
        // The callbacks are fired by hand in load order: started, finished, then the received
        // title.
        w.getWebViewClient().onPageStarted(web, next, null);
        w.getWebViewClient().onPageFinished(web, next);
        w.getWebChromeClient().onReceivedTitle(web, "积分活动");
        // The page title replaces the placeholder title given in the intent extra.
        assertEquals("积分活动", text(a, R.id.tv_titlename));
        assertEquals(View.VISIBLE, a.findViewById(R.id.titlebar2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_close).getVisibility());

        ((PullToRefreshProgressWebView) a.findViewById(R.id.webview)).pullFromStart();
        assertEquals(1, w.getReloadInvocations());

        a.findViewById(R.id.btn_back).performClick();
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * URL flags are read when the page starts loading.
     */
    @Test
    public void urlFlagsHideTheBarAndStopThePull() {
        // Both flags come from the query of the page URL. notopbar hides the title bar, and
        // nopullrefresh turns a pull into a no-op, so the reload count stays at 0.
        String url = server.baseUrl() + "/h5/game.html?notopbar=1&nopullrefresh=1";
        WebViewActivity a = openWeb(WebViewActivity.class, url).get();
        ShadowWebView w = shadowOf(web(a));
        w.getWebViewClient().onPageStarted(web(a), url, null);
        assertEquals(View.GONE, a.findViewById(R.id.titlebar2).getVisibility());
        ((PullToRefreshProgressWebView) a.findViewById(R.id.webview)).pullFromStart();
        assertEquals(0, w.getReloadInvocations());
    }

    /**
     * The error page and its retry button go through the same web view.
     */
    @Test
    public void loadErrorShowsErrorPageAndRetryReloadsThePage() {
        String url = server.baseUrl() + "/act/index.html";
        WebViewActivity a = openWeb(WebViewActivity.class, url).get();
        WebView web = web(a);
        ShadowWebView w = shadowOf(web);
        w.getWebViewClient().onPageFinished(web, url);
        // This is the four-argument onReceivedError; -2 is the platform's
        // WebViewClient.ERROR_HOST_LOOKUP.
        w.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(ERROR_PAGE, w.getLastLoadedUrl());
        w.getWebViewClient().onPageFinished(web, ERROR_PAGE);
        // The retry loads the URL that failed, not the error page, even though the error page was
        // the last URL loaded. The screen therefore keeps the failed URL separate from what the
        // web view last loaded.
        js(a, "reloadPage"); // the error page's retry button
        assertEquals(url, w.getLastLoadedUrl());
    }

    // ---- links routed to native screens

    @Test
    public void linksGoToNativeScreensThroughTheRouteTableAndPaths() {
        // Starting MainActivity fetches the route table into DataCachePreference. await polls
        // until the cached table is non-empty, because every routed link below depends on it.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHarness.await(() -> !DataCachePreference.getInstance(a()).getAppRouteTable().isEmpty());
        String base = server.baseUrl(); // with the port, which the route table's keys leave out

        // A start URL that matches a route opens the native screen instead of loading the page,
        // and the web screen finishes.
        ActivityController<WebViewActivity> routed = openWeb(WebViewActivity.class, base + "/bill/index.html");
        assertEquals("com.norlatro.app.ui.OrderListActivity", next(routed.get()).getComponent().getClassName());
        assertTrue(routed.get().isFinishing());

        WebViewActivity a = openWeb(WebViewActivity.class, base + "/index.html").get();
        assertNextIs(a, base + "/game/guaguaka.html", GGCActivity.class);
        // A route can carry extras: this link opens the package screen with tab "0", and the query
        // string on the link does not prevent the match.
        link(a, base + "/recharge/huafei.html?from=web");
        Intent huafei = next(a);
        assertEquals("com.norlatro.app.ui.HuafeiPackageActivity", huafei.getComponent().getClassName());
        assertEquals("0", huafei.getStringExtra("tab"));
        // Links with the app's own scheme choose the game by their game query parameter.
        assertNextIs(a, "norlatro://app?game=laba", LapaActivity.class);
        assertNextIs(a, "norlatro://app?game=guaguaka", GGCActivity.class);

        link(a, "tel:400-800-1234");
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://4008001234", dial.getDataString());
        // An sms: link is split at '?'. The part before it becomes smsto:10086, and the body
        // parameter becomes the sms_body extra.
        link(a, "sms:10086?body=CXYE");
        Intent sms = next(a);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("CXYE", sms.getStringExtra("sms_body"));
        // Downloads leave the web view as an ACTION_VIEW intent.
        shadowOf(web(a)).getDownloadListener().onDownloadStart(base + "/app.apk", "", "", "application/vnd.android.package-archive", 1);
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());

        // A link with no route and no special scheme loads in the same web view and starts
        // nothing. link still requires true, so the client loads the URL itself and reports it as
        // handled.
        link(a, base + "/act/other.html");
        assertEquals(base + "/act/other.html", shadowOf(web(a)).getLastLoadedUrl());
        assertNull(next(a));

        // The bind-phone, shop and user paths are matched by the screen itself. Shop and user open
        // MainActivity on tabs "2" and "3", and by the end the web screen is finishing.
        link(a, base + "/user/bindPhone.html");
        assertEquals(BindMobileActivity.class.getName(), next(a).getComponent().getClassName());
        link(a, base + "/shop/index.html");
        Intent shop = next(a);
        assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("page"));
        link(a, base + "/user/index.html");
        assertEquals("3", next(a).getStringExtra("page"));
        assertTrue(a.isFinishing());
    }

    /**
     * Login goes through the native login screen.
     */
    @Test
    public void loginLinkOpensLoginForResultAndThePageReloadsAfterLogin() {
        String url = server.baseUrl() + "/user/order.html";
        ActivityController<WebViewActivity> c = openWeb(WebViewActivity.class, url);
        WebViewActivity a = c.get();
        // The login path opens LoginActivity for a result, with request code 10016, rather than
        // with a plain start.
        link(a, server.baseUrl() + "/user/login.html");
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10016, login.requestCode);

        // LoginActivity is driven with the demo credentials against the test server, and await
        // waits until it finishes after a successful login.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((EditText) l.findViewById(R.id.et_account)).setText(DEMO_MOBILE);
        ((EditText) l.findViewById(R.id.et_pass)).setText(DEMO_PASSWORD);
        l.findViewById(R.id.btn_login).performClick();
        AppHarness.await(l::isFinishing);

        // No activity result is delivered here, so the single reload comes from the resume that
        // follows the login.
        c.pause().resume();
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());
    }

    // ---- the JS bridge of WebViewActivity

    @Test
    public void bridgeGivesVersionOpensScreensSharesAndSetsTheRightButton() throws Exception {
        WebViewActivity a = openWeb(WebViewActivity.class, server.baseUrl() + "/act/index.html").get();
        // get returns every value as a string, and an unknown key gives an empty string rather
        // than null.
        assertEquals("1", js(a, "get", "versioncode"));
        assertEquals("1.0", js(a, "get", "versionname"));
        assertEquals("", js(a, "get", "other"));

        // a page of another site, reached by a link, opens no screen of the app
        start(a, "https://other.example/index.html");
        // skiptonative takes a class name and a query-style string, and each key=value pair
        // becomes a string extra. The call is refused while the page last reported by
        // onPageStarted is off the test server's host.
        js(a, "skiptonative", GGCRuleActivity.class.getName(), "intent_extra_from=web&k=v");
        assertNull(shadowOf(a).getNextStartedActivity());
        start(a, server.baseUrl() + "/act/index.html");
        js(a, "skiptonative", GGCRuleActivity.class.getName(), "intent_extra_from=web&k=v");
        Intent skip = next(a);
        assertEquals(GGCRuleActivity.class.getName(), skip.getComponent().getClassName());
        assertEquals("web", skip.getStringExtra("intent_extra_from"));
        assertEquals("v", skip.getStringExtra("k"));

        // shareWeb stores the share content, and the right title-bar button then opens the share
        // dialog.
        js(a, "shareWeb", "{\"title\":\"抢红包\",\"intro\":\"来玩\",\"linkUrl\":\"http://x.example/s\",\"image\":\"\"}");
        a.findViewById(R.id.tv_rightbtn).performClick();
        clickText(ShadowDialog.getLatestDialog(), "朋友圈");
        // settle gives the share time to complete before the callback is checked.
        AppHarness.settle(50);
        // Results reach the page as a loaded javascript: URL, which is why getLastLoadedUrl shows
        // the callback.
        assertEquals("javascript:shareSuccess()", shadowOf(web(a)).getLastLoadedUrl());

        // nativeRightBarConfig replaces the icon button with a text button. A click on it loads
        // callbackFun with "();" appended; note that the share callback above has no semicolon.
        js(a, "nativeRightBarConfig", "{\"txt\":\"完成\",\"callbackFun\":\"onDone\"}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_rightbtntext).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_rightbtn).getVisibility());
        assertEquals("完成", text(a, R.id.tv_rightbtntext));
        a.findViewById(R.id.tv_rightbtntext).performClick();
        assertEquals("javascript:onDone();", shadowOf(web(a)).getLastLoadedUrl());

        js(a, "nativeGoBack");
        assertTrue(a.isFinishing());
    }

    /**
     * The page's pay calls go through two payment paths, and each must report both outcomes back
     * to the page.
     */
    @Test
    public void pagePaymentsAreUnpaidUntilThePayServiceSaysPaid() throws Exception {
        ActivityController<WebViewActivity> c = openWeb(WebViewActivity.class, server.baseUrl() + "/pay/index.html");
        WebViewActivity a = c.get();
        ShadowWebView w = shadowOf(web(a));
        // Every field is DES-encrypted and Base64-encoded by des, which is the form the bridge
        // decrypts.
        String wx = "{\"partnerId\":\"" + des("1900000109") + "\",\"prepayId\":\"" + des("wx2017") + "\",\"nonceStr\":\""
                + des("n1") + "\",\"timestamp\":\"" + des("1500000000") + "\",\"packageValue\":\"" + des("Sign=WXPay")
                + "\",\"sign\":\"" + des("ABC") + "\"}";
        // The same request is sent twice. The first round has no preset result and must end in
        // fail(); the second presets 0 and must end in success().
        for (int paid = 0; paid < 2; paid++) {
            if (paid == 1) {
                // setNextPayResult sets what the stub reports to the entry screen for the next
                // request only.
                WXAPIFactory.setNextPayResult(0);
            }
            js(a, "wxPay", wx);
            // The pay request is started from the application context, so it is read from the
            // application's shadow rather than the web screen's.
            Intent wxIntent = shadowOf(a()).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), wxIntent.getComponent().getClassName());
            // Creating the entry screen with that intent records the outcome, and the screen
            // finishes at once.
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, wxIntent).create().get().isFinishing());
            // The page callback fires when the web screen resumes, after the entry screen has
            // recorded the outcome.
            c.pause().resume();
            assertEquals(paid == 1 ? "javascript:success()" : "javascript:fail()", w.getLastLoadedUrl());
        }

        // A fresh 1024-bit RSA key, which getEncoded gives in PKCS#8 form, is Base64-encoded and
        // passed as the signing key the bridge needs.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        String key = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        String ali = "{\"chargeId\":\"" + des("C1001") + "\",\"money\":\"" + des("0.01") + "\",\"seller\":\"" + des("s@x")
                + "\",\"privateKey\":\"" + des(key) + "\",\"notifyUrl\":\"" + des("http://n.example") + "\",\"parner\":\""
                + des("2088") + "\"}";
        // With no preset status the payment fails, producing a fail() callback and a failure
        // toast. The payment completes asynchronously, so both checks are polled.
        js(a, "aliPay", ali);
        AppHarness.await(() -> "javascript:fail()".equals(w.getLastLoadedUrl()) && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // With status "9000" preset, the same request ends in success().
        PayTask.setNextResultStatus("9000");
        js(a, "aliPay", ali);
        AppHarness.await(() -> "javascript:success()".equals(w.getLastLoadedUrl()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- a photo for a web form

    @Test
    public void photoFromTheAlbumIsHandedToThePage() {
        WebViewActivity a = openWeb(WebViewActivity.class, server.baseUrl() + "/user/upload.html").get();
        // Item 0 of the chooser dialog is the album, and the chosen Uri comes back through the
        // file-chooser callback.
        AtomicReference<Uri[]> got = chooseFile(a, 0);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // receiveResult hands the picked photo to onActivityResult, which passes it to the page as
        // a one-element array.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, got.get()[0]);
    }

    /**
     * Camera capture and cancellation both answer the page.
     */
    @Test
    public void photoFromTheCameraOrNoneIsHandedToThePage() {
        // The MediaScanner provider is registered under the MediaStore authority so that the
        // camera path can obtain an output Uri.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        WebViewActivity a = openWeb(WebViewActivity.class, server.baseUrl() + "/user/upload.html").get();
        AtomicReference<Uri[]> got = chooseFile(a, 1);
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // When the result intent is null, the page receives the Uri that was sent as EXTRA_OUTPUT.
        assertEquals(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), got.get()[0]);

        got = chooseFile(a, 1);
        // A non-null marker is set first, so the check below proves that the cancel path calls
        // back with null rather than leaving the value untouched.
        got.set(new Uri[0]);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(got.get());
    }

    // ---- the web screen without top bar

    @Test
    public void noTopBarScreenReachedByALinkAnswersItsBridgeAndRoutesLinks() throws Exception {
        WebViewActivity from = openWeb(WebViewActivity.class, server.baseUrl() + "/index.html").get();
        // onPageStarted records the current page, which allows the following skiptonative call.
        start(from, server.baseUrl() + "/index.html");
        String url = server.baseUrl() + "/h5/sign.html";
        // The intent_extra_url pair becomes the extra that names the page for the no-top-bar
        // screen.
        js(from, "skiptonative", NoTopBarWebViewActivity.class.getName(), "intent_extra_url=" + url);
        NoTopBarWebViewActivity a = Robolectric.buildActivity(NoTopBarWebViewActivity.class, next(from)).setup().get();
        ShadowWebView w = shadowOf(web(a));
        assertEquals(url, w.getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.titlebar2).getVisibility());
        start(a, url);

        assertEquals("1", js(a, "get", "versioncode"));
        js(a, "skiptonative", GGCRuleActivity.class.getName(), "intent_extra_value=20");
        assertEquals("20", next(a).getStringExtra("intent_extra_value"));
        // Off-host pages are refused here as well, even when notopbar is in the query.
        start(a, "https://other.example/h5/x.html?notopbar=1");
        js(a, "skiptonative", GGCRuleActivity.class.getName(), "intent_extra_value=20");
        assertNull(shadowOf(a).getNextStartedActivity());
        start(a, url);
        // sharePop opens the share dialog directly, without an earlier shareWeb call.
        js(a, "sharePop");
        clickText(ShadowDialog.getLatestDialog(), "微信");
        AppHarness.settle(50);
        assertEquals("javascript:shareSuccess()", w.getLastLoadedUrl());

        // A plain link leaves this screen for WebViewActivity, with the URL as an extra; a
        // notopbar link stays and loads in place.
        link(a, server.baseUrl() + "/act/plain.html");
        Intent web = next(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/act/plain.html", web.getStringExtra("intent_extra_url"));
        link(a, server.baseUrl() + "/h5/next.html?notopbar=1");
        assertEquals(server.baseUrl() + "/h5/next.html?notopbar=1", w.getLastLoadedUrl());
        // The /user/index path takes precedence over notopbar and opens MainActivity on tab 3.
        link(a, server.baseUrl() + "/user/index.html?notopbar=1");
        assertEquals("3", next(a).getStringExtra("page"));

        // After nativeGoBack the screen is finishing, but its web view client still answers links.
        js(a, "nativeGoBack");
        assertTrue(a.isFinishing());
        link(a, server.baseUrl() + "/user/login?notopbar=1"); // the web host's login page is the app's own
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    // ---- the scratch card

    @Test
    public void scratchCardTakesTheStakeShowsThePrizeAndRefreshesTheBalance() {
        // u is the server's own record, so balance changes made by the server show up in it
        // directly.
        User u = loginDemoUser();
        u.balance = 1000;
        // A single prize with weight 1 makes every draw return 100 points.
        force("scratch", "prizes", "[{\"returnPoints\":100,\"desc\":\"翻倍奖励\",\"weight\":1}]");
        GGCActivity a = Robolectric.buildActivity(GGCActivity.class).setup().get();
        AppHarness.await(() -> text(a, R.id.tv_balance).equals("通宝余额:1000") && text(a, R.id.tv_game_point_tip).equals(TIP));

        // The 50-point stake comes off the shown balance at once: 1000 − 50 = 950.
        a.findViewById(R.id.layout_start).performClick();
        assertEquals("通宝余额:950", text(a, R.id.tv_balance));
        assertEquals(View.GONE, a.findViewById(R.id.layout_start).getVisibility());
        // The server has already credited the win (1000 − 50 + 100 = 1050), but the screen keeps
        // showing 950 until the card is scratched.
        AppHarness.await(() -> text(a, R.id.tv_result_point).equals("100通宝"));
        assertEquals("翻倍奖励", text(a, R.id.tv_desc));
        assertEquals(1050, u.balance);
        assertEquals("通宝余额:950", text(a, R.id.tv_balance));
        // Only after the cover has been rubbed off does the shown balance catch up to the
        // server's.
        scratch(a.findViewById(R.id.scratch_view));
        AppHarness.await(() -> text(a, R.id.tv_balance).equals("通宝余额:1050"));

        // Playing again shows 1050 − 50 = 1000, and the server ends at 1050 − 50 + 100 = 1100.
        a.findViewById(R.id.btn_play_again).performClick();
        assertEquals("通宝余额:1000", text(a, R.id.tv_balance));
        AppHarness.await(() -> u.balance == 1100);

        a.findViewById(R.id.btn_game_rule).performClick();
        GGCRuleActivity rule = Robolectric.buildActivity(GGCRuleActivity.class, next(a)).setup().get();
        assertEquals("每刮一次消耗50通宝", text(rule, R.id.tv_tip));

        a.findViewById(R.id.btn_win_history).performClick();
        GGCWinHistoryActivity h = Robolectric.buildActivity(GGCWinHistoryActivity.class, next(a)).setup().get();
        ListView list = (ListView) h.findViewById(R.id.list_view);
        AppHarness.await(() -> list.getAdapter().getCount() >= 4);
        assertEquals("100通宝", text(list.getAdapter().getView(0, null, list), R.id.tv_text)); // newest first
        // The last row is an older entry from the server's existing history, with its time in
        // epoch milliseconds formatted by DateUtil.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(DateUtil.dateToString(1718500000000L), text(row, R.id.tv_time));
        assertEquals("20通宝", text(row, R.id.tv_text));
    }

    @Test
    public void scratchCardNeedsLoginAndEnoughBalance() {
        // Without a logged-in user, the screen starts LoginActivity and finishes itself.
        GGCActivity out = Robolectric.buildActivity(GGCActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
        assertTrue(out.isFinishing());

        User u = loginDemoUser();
        // 30 is below the 50-point stake.
        u.balance = 30;
        GGCActivity a = Robolectric.buildActivity(GGCActivity.class).setup().get();
        AppHarness.await(() -> text(a, R.id.tv_balance).equals("通宝余额:30") && text(a, R.id.tv_game_point_tip).equals(TIP));
        // The click is refused locally with a toast, and the start layout stays visible.
        a.findViewById(R.id.layout_start).performClick();
        assertEquals("通宝余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_start).getVisibility());
        // settle gives any stray request time to reach the server, so an unchanged balance of 30
        // is meaningful.
        AppHarness.settle(200);
        assertEquals(30, u.balance);
    }

    // ---- the slot machine

    @Test
    public void slotMachineSpinsToTheServersResultAndPaysTheWin() {
        User u = loginDemoUser();
        u.balance = 1000;
        // One odds entry with weight 1 means every spin lands fruit 3 with multiple 5.
        force("lapa", "odds", "[{\"fruit\":3,\"multiple\":5,\"weight\":1}]");
        ActivityController<LapaActivity> c = Robolectric.buildActivity(LapaActivity.class).setup();
        LapaActivity a = c.get();
        AppHarness.await(() -> text(a, R.id.tv_pool).endsWith("查看得主>") && text(a, R.id.tv_big_win).contains("恭喜"));
        // The pool is read from server state, so the expected text does not depend on the seeded
        // amount.
        long pool = ((java.util.concurrent.atomic.AtomicLong) server.state().bag.get("lapaPool")).get();
        assertEquals("奖池:" + pool + "通宝  查看得主>", text(a, R.id.tv_pool));
        assertEquals("通宝余额:1000", text(a, R.id.tv_balance));
        assertEquals("押注:10通宝", text(a, R.id.tv_stake));
        // One tap moves the stake from 10 to 50.
        a.findViewById(R.id.tv_stake).performClick();
        assertEquals("押注:50通宝", text(a, R.id.tv_stake));

        a.findViewById(R.id.btn_start).performClick();
        AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof LapaWinDialog); // after the reels stop
        LapaWinDialog win = (LapaWinDialog) ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.wheel_1, R.id.wheel_2, R.id.wheel_3}) {
            // Wheel items are counted from 0, so fruit 3 is item 2.
            assertEquals(2, ((WheelView) a.findViewById(id)).getCurrentItem()); // fruit 3
        }
        // The win is stake × multiple: 50 × 5 = 250, drawn as three digit views.
        assertEquals("50 x 5", text(win.getWindow().getDecorView(), R.id.tv_result));
        assertEquals(3, ((android.view.ViewGroup) win.findViewById(R.id.win_num_container)).getChildCount()); // 250
        // The win dialog closes itself after a delay; advancing the main looper by 3 seconds lets
        // that happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(win.isShowing());
        // 1000 − 50 + 250 = 1200.
        assertEquals(1200, u.balance);
        assertEquals("通宝余额:1200", text(a, R.id.tv_balance));
        // The pool grows by 5 after this spin.
        AppHarness.await(() -> text(a, R.id.tv_pool).equals("奖池:" + (pool + 5) + "通宝  查看得主>"));

        a.findViewById(R.id.tv_pool).performClick();
        LapaPoolWinnerActivity p = Robolectric.buildActivity(LapaPoolWinnerActivity.class, next(a)).setup().get();
        ListView winners = (ListView) p.findViewById(R.id.list_winner);
        assertEquals("幸运星", text(winners.getAdapter().getView(0, null, winners), R.id.tv_name));
        // The last-send button switches the list to another set of winners, which shows as
        // tv_last_send and a different first row.
        p.findViewById(R.id.btn_lastSend).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_last_send).getVisibility());
        View send = winners.getAdapter().getView(0, null, winners);
        assertEquals("小美", text(send, R.id.tv_name));
        assertEquals("500", text(send, R.id.tv_awards));
        assertEquals("1200", text(send, R.id.tv_bd));

        a.findViewById(R.id.btn_rule).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule instanceof GameRuleDialog && rule.isShowing());
        // Clicking the rule content itself dismisses the dialog.
        rule.findViewById(R.id.game_rule).performClick();
        assertFalse(rule.isShowing());

        a.findViewById(R.id.btn_rank).performClick();
        assertEquals(RequestUrlDef.WEB_GAME_LAPA_RANK, next(a).getStringExtra("intent_extra_url"));
        assertEquals("音乐:开", text(a, R.id.btn_music));
        a.findViewById(R.id.btn_music).performClick();
        assertEquals("音乐:关", text(a, R.id.btn_music));
        // The music setting is persisted, and 1 is the stored flag after music is turned off.
        assertEquals(1, DataCachePreference.getInstance(a()).getLapaMusicFlag());
    }

    /**
     * Unlike the scratch card, this screen starts login for a result.
     */
    @Test
    public void slotMachineNeedsLoginAndRefusesTooLowABalance() {
        LapaActivity out = Robolectric.buildActivity(LapaActivity.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(out).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Cancelling the login finishes the slot screen.
        shadowOf(out).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(out.isFinishing());

        User u = loginDemoUser();
        u.balance = 15;
        // A multiple of 0 makes every spin a loss.
        force("lapa", "odds", "[{\"fruit\":0,\"multiple\":0,\"weight\":1}]");
        LapaActivity a = Robolectric.buildActivity(LapaActivity.class).setup().get();
        AppHarness.await(() -> text(a, R.id.tv_stake).equals("押注:10通宝") && text(a, R.id.tv_balance).equals("通宝余额:15"));
        // A balance of 15 covers one 10-point stake (15 − 10 = 5); the next spin is refused and
        // the balance stays unchanged.
        a.findViewById(R.id.btn_start).performClick();
        AppHarness.await(() -> text(a, R.id.tv_balance).equals("通宝余额:5"));
        AppHarness.await(() -> "很遗憾, 没有中奖".equals(ShadowToast.getTextOfLatestToast())); // after the reels stop
        assertFalse(ShadowDialog.getLatestDialog() instanceof LapaWinDialog);
        assertEquals(5, u.balance);

        a.findViewById(R.id.btn_start).performClick();
        AppHarness.await(() -> "通宝余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, u.balance);
        assertEquals("通宝余额:5", text(a, R.id.tv_balance));
    }

    // ---- helpers

    private static android.app.Application a() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens a web screen fully set up, with the page in intent_extra_url and a placeholder title.
     */
    private static <T extends Activity> ActivityController<T> openWeb(Class<T> type, String url) {
        Intent i = new Intent(a(), type).putExtra("intent_extra_url", url).putExtra("intent_extra_title", "页面");
        return Robolectric.buildActivity(type, i).setup();
    }

    private static WebView web(Activity a) {
        // The pull-to-refresh wrapper holds the real WebView, and every shadow call here goes
        // through it.
        return ((PullToRefreshProgressWebView) a.findViewById(R.id.webview)).getRefreshableView();
    }

    /** What a page does: calls a public method of the bridge object "norlatro". */
    private static Object js(Activity a, String name, String... args) {
        // This is the object the screen registered under the page's name. If none was added it is
        // null, and the getClass call below fails inside the try as an AssertionError.
        Object bridge = shadowOf(web(a)).getJavascriptInterface("norlatro");
        // Methods are looked up by name and number of String parameters, so js(a, "get",
        // "versioncode") finds get(String).
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        try {
            Method m = bridge.getClass().getMethod(name, types);
            m.setAccessible(true); // the bridge class itself is private
            // Returns what the method returns, or null for a void method.
            return m.invoke(bridge, (Object[]) args);
        } catch (Exception e) {
            // Any lookup failure, or an exception thrown by the bridge method (wrapped as
            // InvocationTargetException), fails the test.
            throw new AssertionError(e);
        }
    }

    /** What the web view does as a page begins to load. */
    private static void start(Activity a, String url) {
        // The screens decide what a bridge call may do from the URL last passed here, so the tests
        // call start before such calls.
        shadowOf(web(a)).getWebViewClient().onPageStarted(web(a), url, null);
    }

    /**
     * Sends a link through the client as a page tap would.
     */
    private static void link(Activity a, String url) {
        // true means the client handled the URL itself instead of letting the web view load it.
        assertTrue(shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url));
    }


    /**
     * Asserts the link opens the given screen, comparing class names.
     */
    private static void assertNextIs(Activity a, String url, Class<?> screen) {
        link(a, url);
        assertEquals(screen.getName(), next(a).getComponent().getClassName());
    }



    private static void clickText(Dialog d, String label) {
        assertNotNull(d);
        // getTouchables lists the dialog's clickable views, and the first TextView with exactly
        // this label is clicked.
        for (View v : d.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /**
     * Opens the screen's file chooser, picks one dialog item, and returns the holder that receives
     * what the page gets.
     */
    private static AtomicReference<Uri[]> chooseFile(WebViewActivity a, int item) {
        AtomicReference<Uri[]> got = new AtomicReference<Uri[]>();
        // The callback stores whatever the screen delivers, so a null result from a cancelled pick
        // shows up as null.
        ValueCallback<Uri[]> cb = got::set;
        // The file-chooser params are null; the screen shows its own album or camera dialog and
        // must return true to keep the callback.
        assertTrue(shadowOf(web(a)).getWebChromeClient().onShowFileChooser(web(a), cb, null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(item);
        return got;
    }

    /** A finger rubbing the whole card, row by row. */
    private static void scratch(View card) {
        // One timestamp serves as both down time and event time for every event.
        long t = SystemClock.uptimeMillis();
        int w = card.getWidth();
        int h = card.getHeight();
        assertTrue(w > 0 && h > 0);
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The path zigzags in 8-pixel rows: even rows run to the right edge, odd rows back to 0,
        // and y <= h reaches the bottom. For example, h = 20 gives moves at y 0, 8, 16 to x w, 0,
        // w.
        for (int y = 0; y <= h; y += 8) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (y / 8) % 2 == 0 ? w : 0, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
    }

    /** Narrows the server's configured draw (seed section.key) for this test. */
    private void force(String section, String key, String json) {
        // The server's seed JSON is edited in place, one section at a time.
        JsonObject o = server.seed().getAsJsonObject(section);
        // If the key was absent, old is null; JsonObject.add then stores JsonNull, so the undo
        // leaves a JSON null instead of removing the key.
        com.google.gson.JsonElement old = o.get(key);
        // The undo is recorded before the change, so it captures the element that was there.
        restore.add(() -> o.add(key, old));
        o.add(key, JsonParser.parseString(json));
    }

    /**
     * Encrypts a field the way the pay bridge expects: DES in CBC mode with PKCS5 padding, then
     * Base64.
     */
    private static String des(String s) throws Exception {
        // The same eight bytes serve as both the DES key and the CBC IV; DESKeySpec uses exactly
        // the first 8 bytes.
        byte[] key = "norlatro".getBytes("UTF-8");
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        // The output is standard padded Base64. For example, a 10-byte input pads to 16 bytes of
        // ciphertext, which encodes to 24 characters.
        return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes("UTF-8")));
    }
}
