/*
 * Drives MainActivity, its four tabs and the Home and Me fragments under Robolectric, against the
 * server object from AppTest. The tests change that object's seeded JSON and user records and then
 * put them back. Every start goes through startMain, which keeps the activity controller for later
 * newIntent or lifecycle calls and waits until start-up has written a fresh pop-up cache. Views
 * are found through the tab strip or the fragments' static instances. Started screens are read
 * back as recorded intents, and their results are fed back by hand. The @Before and @After methods
 * reset static flags, the demo user, animator timing and location properties, because the tests
 * share that state.
 */
package com.norlatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.response.PopMsgResponse;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.MainActivity;
import com.norlatro.app.ui.fragment.HomeFragment;
import com.norlatro.app.ui.fragment.MeFragment;
import com.norlatro.stub.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The main screen, its tabs, Home and Me. */
public class MainJobsTest extends AppTest {

    /**
     * Holds the controller of the most recent start, which startMain overwrites. Tests use it to
     * deliver newIntent or to pause and resume the latest MainActivity.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Runs before each test. It resets the static flags the app reads on every start and puts the
     * server's demo user back to its seeded values, because tests here and in other classes change
     * them in any order.
     */
    @Before
    public void freshProcess() throws Exception {
        // the shop tab's header pulses forever (nineoldandroids); with Robolectric's vsync moving the clock,
        // an idle would never end: its frames wait a minute here
        com.nineoldandroids.animation.ValueAnimator.setFrameDelay(60000);
        // Closing the reminder, or a refused check-in, sets this flag. If it were left true, the
        // reminder would never show.
        HomeFragment.closeCheckinNotify = false;
        // While true, a pause and resume hides the unread badge, as the badge test shows, so it
        // must start false.
        JApplication.newMsgRead = false;
        // This clears the alias static so that the logged-out start can assert a null alias.
        jpushAliasField().set(null, null);
        // the demo user as seeded, whatever the tests of other classes left
        User u = server.state().byMobile.get(DEMO_MOBILE);
        // Me shows this balance as it is, while Home's figure follows it plus 500 in these runs:
        // 1000 shows 1500, and 1200 shows 1700.
        u.balance = 1000;
        // No sign date means no check-in today, so the Home check-in reminder shows.
        u.signDate = null;
        // The float bubble test expects "0" after closing, so the status must start at "1".
        u.plugStatus = "1";
        // Null coordinates let the location test detect the upload by waiting for longitude to
        // become non-null.
        u.longitude = null;
        u.latitude = null;
    }

    /**
     * After each test, this drops the running header animators, puts the frame delay back to 10
     * ms, and clears the location properties so that later starts get no fix.
     */
    @After
    public void stopAnimations() {
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        com.nineoldandroids.animation.ValueAnimator.setFrameDelay(10);
        System.clearProperty("amap.lng");
        System.clearProperty("amap.lat");
    }

    // ---- four tabs, JFB and Me behind the login ----

    @Test
    public void tabsOpenAndLoginGatedTabsOpenAfterLogin() throws Exception {
        // Logged out, the pager opens on tab 0 and no push alias is set.
        MainActivity main = startMain(launcher());
        assertEquals(0, page(main));
        assertTrue(AppHarness.texts(main.findViewById(R.id.ll_tabs)).containsAll(
                java.util.Arrays.asList("首页", "积分金融", "商城", "我的")));
        assertNull(jpushAlias());

        // Tab 2 needs no login and switches at once.
        tapTab(main, 2);
        assertEquals(2, page(main));

        // Tab 1 needs a login. The tap starts LoginActivity instead of switching, and a cancelled
        // result leaves the pager on tab 2.
        tapTab(main, 1);
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(2, page(main));

        tapTab(main, 3);
        login = next(main);
        // The Me tab asks for login with startForResult, so the result can select that tab
        // afterwards.
        assertTrue(login.getBooleanExtra("startForResult", false));
        // Robolectric only records started intents, so the login screen is built from the recorded
        // intent and driven by hand. The login runs against the server asynchronously, which is
        // why the test waits for it to finish.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText(DEMO_MOBILE);
        ((EditText) screen.findViewById(R.id.et_pass)).setText(DEMO_PASSWORD);
        screen.findViewById(R.id.btn_login).performClick();
        AppHarness.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // the push alias is the user id once logged in
        assertEquals("10001", jpushAlias());

        // Handing the OK result back switches to the tab that asked for it, tab 3.
        shadowOf(main).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(3, page(main));
    }

    // ---- start-up ad (cached, shown next start, countdown, skip, link) and first-run guide ----

    @Test
    public void startAdIsCachedForNextStartAndGuideShownOnce() {
        // On the first start nothing is cached yet, so no ad shows, and the answer is stored for
        // later. The guide overlay needs three taps: after two it is still visible.
        MainActivity first = startMain(launcher());
        AppHarness.await(() -> DataCachePreference.getInstance(app()).getPageLead() != null);
        assertEquals(View.GONE, first.findViewById(R.id.lead_page).getVisibility());
        View guide = first.findViewById(R.id.iv_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        guide.performClick();
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // The second start shows the cached ad. Its countdown label appears once the timer runs
        // and starts at 3 seconds.
        MainActivity second = startMain(launcher());
        assertEquals(View.VISIBLE, second.findViewById(R.id.lead_page).getVisibility());
        final TextView timer = (TextView) second.findViewById(R.id.tv_leadpage_timer);
        AppHarness.await(() -> timer.getVisibility() == View.VISIBLE);
        assertEquals("跳过 3s", timer.getText().toString());
        // Tapping the ad opens its page for a result with request code 1000. When that result
        // returns, both the ad and the guide, already seen, are gone.
        second.findViewById(R.id.iv_lead_page).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult web = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(1000, web.requestCode);
        assertEquals(server.baseUrl() + "/activity/summer.html", web.intent.getStringExtra("intent_extra_url"));
        shadowOf(second).receiveResult(web.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, second.findViewById(R.id.lead_page).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.iv_guide).getVisibility());

        // once per process
        assertEquals(View.GONE, startMain(launcher()).findViewById(R.id.lead_page).getVisibility());

        // Clearing the flag acts like a new process, so the ad shows again.
        JApplication.getInstance().leadPageShowed = false;
        MainActivity fourth = startMain(launcher());
        final TextView timer4 = (TextView) fourth.findViewById(R.id.tv_leadpage_timer);
        AppHarness.await(() -> timer4.getVisibility() == View.VISIBLE);
        // Moving the main looper clock by one second steps the countdown from 3 s to 2 s. Tapping
        // the label then skips the ad.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("跳过 2s", timer4.getText().toString());
        timer4.performClick();
        assertEquals(View.GONE, fourth.findViewById(R.id.lead_page).getVisibility());
    }

    // ---- a session older than 30 days ----

    @Test
    public void sessionOlderThanThirtyDaysGoesToLogin() {
        // One day in milliseconds is 24 x 3600 x 1000 = 86,400,000.
        long day = 24L * 3600 * 1000;
        loginDemoUser();
        // A login 29 days old keeps the session: MainActivity stays open and the user id is kept.
        DataCachePreference.getInstance(app()).setLoginTime(System.currentTimeMillis() - 29 * day);
        MainActivity kept = startMain(launcher());
        assertFalse(kept.isFinishing());
        assertEquals(10001, UserPreferences.getInstance(app()).getUserId());

        // At 31 days, MainActivity finishes at once, starts LoginActivity, and clears both the
        // user id and the login time to 0. The activity is built directly, without startMain's
        // wait for a fresh pop-up cache.
        DataCachePreference.getInstance(app()).setLoginTime(System.currentTimeMillis() - 31 * day);
        MainActivity expired = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        assertTrue(expired.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(expired).getComponent().getClassName());
        assertEquals(0, UserPreferences.getInstance(app()).getUserId());
        assertEquals(0, DataCachePreference.getInstance(app()).getLoginTime());
    }

    // ---- version check ----

    @Test
    public void newerVersionOffersUpdateAndDownloadsAndMinimumForcesIt() {
        // The seed's appVersion object is changed in place. The finally block restores versionCode
        // 1, minVersionCode 1 and the download URL so that other tests see the seed.
        com.google.gson.JsonObject version = server.seed().getAsJsonObject("appVersion");
        try {
            // the seed's version is the installed one: asked from the settings, "already the latest"
            Robolectric.buildActivity(com.norlatro.app.ui.SettingActivity.class).setup().get()
                    .findViewById(R.id.layout_update).performClick();
            AppHarness.await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

            // versionCode 2 is newer than the installed version, so start-up offers an update
            // dialog that can be cancelled.
            version.addProperty("versionCode", 2);
            startMain(launcher());
            Dialog offer = awaitDialog();
            assertTrue(AppHarness.texts(offer.getWindow().getDecorView()).contains("有新版本啦，快更新吧！"));
            assertTrue(shadowOf(offer).isCancelable());
            // The download goes to update.apk in the external cache dir, or in the internal one
            // when there is no external dir. Deleting the file first means a non-empty file proves
            // this download wrote it.
            final java.io.File apk = new java.io.File(app().getExternalCacheDir() != null
                    ? app().getExternalCacheDir() : app().getCacheDir(), "update.apk");
            apk.delete();
            ((android.app.AlertDialog) offer).getButton(Dialog.BUTTON_POSITIVE).performClick();
            // Idling lets the positive button's work show the progress dialog, which closes when
            // the download ends.
            shadowOf(Looper.getMainLooper()).idle();
            final Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof android.app.ProgressDialog);
            AppHarness.await(() -> !progress.isShowing());
            assertTrue(apk.length() > 0);

            // a download that fails closes its progress and says so
            version.addProperty("androidDownloadUrl", "url:/download/none.apk");
            startMain(launcher());
            ((android.app.AlertDialog) awaitDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final Dialog failed = ShadowDialog.getLatestDialog();
            AppHarness.await(() -> !failed.isShowing());
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

            // minVersionCode 2 forces the update. The dialog cannot be cancelled, and its negative
            // button logs the user out, so the user id drops to 0. Logging in first makes that
            // drop visible.
            version.addProperty("minVersionCode", 2);
            loginDemoUser();
            startMain(launcher());
            Dialog forced = awaitDialog();
            assertTrue(AppHarness.texts(forced.getWindow().getDecorView()).contains("您的app版本太低，请及时更新！"));
            assertFalse(shadowOf(forced).isCancelable());
            ((android.app.AlertDialog) forced).getButton(Dialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, UserPreferences.getInstance(app()).getUserId());
        } finally {
            version.addProperty("versionCode", 1);
            version.addProperty("minVersionCode", 1);
            version.addProperty("androidDownloadUrl", "url:/download/norlatro.apk");
        }
    }

    // ---- location upload ----

    @Test
    public void locationIsUploadedOnlyWithAFixWhenLoggedIn() {
        User u = server.state().byMobile.get(DEMO_MOBILE);
        // Both properties supply a location fix, but while logged out nothing is uploaded or
        // cached.
        System.setProperty("amap.lng", "121.47");
        System.setProperty("amap.lat", "31.23");
        startMain(launcher());
        assertNull(DataCachePreference.getInstance(app()).getLng());

        loginDemoUser();
        // Logged in but without a longitude, there is still no upload.
        System.clearProperty("amap.lng");
        startMain(launcher());
        assertNull(DataCachePreference.getInstance(app()).getLng());

        // With both values and a login, the server's user gets the coordinates (latitude is still
        // set from earlier) and the cache keeps the longitude.
        System.setProperty("amap.lng", "121.47");
        startMain(launcher());
        AppHarness.await(() -> u.longitude != null);
        assertEquals("121.47", u.longitude);
        assertEquals("31.23", u.latitude);
        assertEquals("121.47", DataCachePreference.getInstance(app()).getLng());
    }

    // ---- push alias at start, a push's link ----

    @Test
    public void pushLinkOpensItsScreenAndAliasIsSetAtStart() throws Exception {
        loginDemoUser();
        // The push's JSON extra carries a linkUrl. A class name followed by "#tab=1" opens that
        // screen, with tab as a string extra.
        Intent push = launcher().putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA,
                "{\"linkUrl\":\"com.norlatro.app.ui.HuafeiPackageActivity#tab=1\"}");
        MainActivity main = startMain(push);
        Intent opened = next(main);
        assertEquals("com.norlatro.app.ui.HuafeiPackageActivity", opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("tab"));
        // At start, the alias becomes the logged-in user's id.
        assertEquals("10001", jpushAlias());

        // This push reaches the running MainActivity through newIntent, and an http(s) link opens
        // the web view with that URL as an extra.
        String url = server.baseUrl() + "/notice/4.html";
        controller.newIntent(new Intent().putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA,
                "{\"linkUrl\":\"" + url + "\"}"));
        assertEquals(url, next(main).getStringExtra("intent_extra_url"));
    }

    // ---- deep links and the "page" extra ----

    @Test
    public void deepLinksAndPageExtraSwitchTabsAndOpenScreens() {
        loginDemoUser();
        // The page extra is a string, and "3" selects the Me tab at start.
        MainActivity main = startMain(launcher().putExtra("page", "3"));
        assertEquals(3, page(main));

        // A custom-scheme link that names MainActivity with "#page=2" switches the running pager
        // instead of opening a screen. A plain page extra delivered through newIntent does the
        // same.
        controller.newIntent(view("norlatro://open?linkUrl=com.norlatro.app.ui.MainActivity#page=2"));
        assertEquals(2, page(main));
        controller.newIntent(new Intent().putExtra("page", "0"));
        assertEquals(0, page(main));

        String url = server.baseUrl() + "/activity/summer.html";
        // Uri.encode keeps the whole web address, including its own colon and slashes, as one
        // linkUrl query value.
        controller.newIntent(view("norlatro://open?linkUrl=" + Uri.encode(url)));
        assertEquals(url, next(main).getStringExtra("intent_extra_url"));
        controller.newIntent(view("norlatro://open?linkUrl=com.norlatro.app.ui.HuafeiPackageActivity#tab=2"));
        Intent huafei = next(main);
        assertEquals("com.norlatro.app.ui.HuafeiPackageActivity", huafei.getComponent().getClassName());
        assertEquals("2", huafei.getStringExtra("tab"));
        // The game parameter picks a game screen, and laba and guaguaka map to two different
        // activities.
        controller.newIntent(view("norlatro://open?game=laba"));
        assertEquals("com.norlatro.app.ui.LapaActivity", next(main).getComponent().getClassName());
        controller.newIntent(view("norlatro://open?game=guaguaka"));
        assertEquals("com.norlatro.app.ui.GGCActivity", next(main).getComponent().getClassName());

        MainActivity cold = startMain(view("norlatro://open?linkUrl=com.norlatro.app.ui.MainActivity#page=me"));
        assertEquals(0, page(cold)); // a page that is no number opens the first tab
    }

    // ---- per-tab pop-up notice ----

    @Test
    public void popUpShowsOncePerTabAndOpensItsLink() {
        // Logged out on tab 0, no pop-up shows at start. The first visit to tab 2 shows that tab's
        // notice.
        MainActivity main = startMain(launcher());
        assertNull(ShadowDialog.getLatestDialog());
        tapTab(main, 2);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        assertTrue(AppHarness.texts(pop.getWindow().getDecorView()).contains("话费充值九五折"));
        // The detail button closes the notice and opens its link, here the top-up screen with tab
        // "0".
        pop.findViewById(R.id.btn_detail).performClick();
        assertFalse(pop.isShowing());
        Intent opened = next(main);
        assertEquals("com.norlatro.app.ui.HuafeiPackageActivity", opened.getComponent().getClassName());
        assertEquals("0", opened.getStringExtra("tab"));

        // Tab 0's notice shows on its first tap, and closing it opens nothing. Returning to tab 2
        // shows no notice again, so the latest dialog stays the closed one.
        tapTab(main, 0);
        pop = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(pop.getWindow().getDecorView()).contains("新人礼包"));
        pop.findViewById(R.id.btn_close).performClick();
        assertNull(next(main));
        tapTab(main, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // next start: nothing newer on the server; the cached, unshown tab1 notice is still due
        loginDemoUser();
        main = startMain(launcher());
        tapTab(main, 2);
        tapTab(main, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapTab(main, 1);
        pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        assertTrue(AppHarness.texts(pop.getWindow().getDecorView()).contains("积分金融上新"));
    }

    // ---- unread badge ----

    @Test
    public void unreadCountShowsBadgesUntilMessagesAreRead() {
        loginDemoUser();
        // This writes the last-read message time straight into the datacache preferences, set
        // early enough that one message counts as unread.
        app().getSharedPreferences("datacache", 0).edit().putString("app_msg_time", "2024-06-10 00:00:00").commit();
        MainActivity main = startMain(launcher());
        final TextView badge = (TextView) tab(main, 3).findViewById(R.id.red_point);
        AppHarness.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        // The same count also lights the message dot in the Home header.
        assertEquals(View.VISIBLE, homeView(R.id.msg_point).getVisibility());

        // With the read flag set, a pause and resume hides the tab badge.
        JApplication.newMsgRead = true;
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());

        // read up to now: no badge at the next start
        JApplication.newMsgRead = false;
        // A count of 0 and a read time of now leave no badge at the next start.
        DataCachePreference.getInstance(app()).setUserMsgNoticeCount(0);
        DataCachePreference.getInstance(app()).setUserMsgNoticeTime();
        main = startMain(launcher());
        assertEquals(View.GONE, tab(main, 3).findViewById(R.id.red_point).getVisibility());
    }

    // ---- back twice ----

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        // The first back press only warns with a toast.
        MainActivity main = startMain(launcher());
        back(main);
        assertEquals("再按一次返回键退出聚积宝App", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Three seconds is longer than the two-second window, so the next back press warns again
        // instead of leaving. The third back press, right after, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    // ---- Home ----

    @Test
    public void homeShowsBalanceAndModulesWhoseTapsOpenPagesOrScreens() {
        // This adds an enabled module whose link names a screen without a package, so it resolves
        // into the ui package. The finally block removes it so the seed stays as it was.
        com.google.gson.JsonArray grid = server.seed().getAsJsonObject("homeModules").getAsJsonArray("mod_wap_jifenchadui");
        com.google.gson.JsonObject unknown = new com.google.gson.JsonObject();
        unknown.addProperty("title", "新功能");
        unknown.addProperty("linkUrl", "NewFeatureActivity#from=home");
        unknown.addProperty("status", "Enabled");
        grid.add(unknown);
        try {
            loginDemoUser();
            MainActivity main = startMain(launcher());
            final TextView balance = (TextView) homeView(R.id.tv_balance);
            AppHarness.await(() -> "1500".equals(balance.getText().toString()));
            assertEquals("余额:1500", ((TextView) homeView(R.id.tv_balance_swap)).getText().toString());
            android.widget.GridView services = (android.widget.GridView) homeView(R.id.grid_zengzhi_list);
            // There are eight items, with the added one last at index 7.
            AppHarness.await(() -> services.getAdapter().getCount() == 8);
            assertTrue(AppHarness.texts(services).containsAll(java.util.Arrays.asList("充话费", "积分账户", "加油卡")));

            services.performItemClick(null, 0, 0);
            Intent opened = next(main);
            assertEquals("com.norlatro.app.ui.HuafeiPackageActivity", opened.getComponent().getClassName());
            assertEquals("0", opened.getStringExtra("tab"));
            services.performItemClick(null, 6, 6); // 加油卡: Disabled
            assertNull(next(main));
            shadowOf(app()).checkActivities(true); // a screen this version has not: not found, as on a device
            // With activity checking on, starting the screen that cannot be resolved fails, and
            // the app shows a toast asking for an update instead.
            services.performItemClick(null, 7, 7);
            assertNull(next(main));
            assertEquals("请更新至最新版本", ShadowToast.getTextOfLatestToast());

            // Partner items open web pages, passing their title as an extra.
            android.widget.GridView partners = (android.widget.GridView) homeView(R.id.grid_biwan_list);
            partners.performItemClick(null, 0, 0);
            opened = next(main);
            assertEquals(server.baseUrl() + "/movie/index.html", opened.getStringExtra("intent_extra_url"));
            assertEquals("电影票", opened.getStringExtra("intent_extra_title"));

            // Banner pages open activity pages on the server.
            assertEquals(View.VISIBLE, homeView(R.id.layout_banner2).getVisibility());
            ViewGroup banner = (ViewGroup) homeView(R.id.banner_pager2);
            banner.getChildAt(0).performClick();
            assertTrue(next(main).getStringExtra("intent_extra_url").startsWith(server.baseUrl() + "/activity/"));
        } finally {
            grid.remove(unknown);
        }
    }

    @Test
    public void pullingHomeDownReloadsAndScrollingFadesTheTitleBar() {
        User u = loginDemoUser();
        startMain(launcher());
        final TextView balance = (TextView) homeView(R.id.tv_balance);
        AppHarness.await(() -> "1500".equals(balance.getText().toString()));

        // Raising the server balance to 1200 makes a reload visible, because Home then shows 1700.
        u.balance = 1200;
        View scroll = homeView(R.id.scrollview);
        // a finger pulls from the top; the grid that takes focus when its items come (the test window is not in touch
        // mode) may have scrolled the page to show it
        scroll.scrollTo(0, 0);
        // A pull of 400 px, from y 100 down to y 500, at the top of the scroll view starts the
        // reload.
        touch(scroll, android.view.MotionEvent.ACTION_DOWN, 100);
        touch(scroll, android.view.MotionEvent.ACTION_MOVE, 100);
        touch(scroll, android.view.MotionEvent.ACTION_MOVE, 500);
        touch(scroll, android.view.MotionEvent.ACTION_UP, 500);
        final com.norlatro.app.view.RotateLoading loading = (com.norlatro.app.view.RotateLoading) homeView(R.id.rotateloading);
        // the balance and the modules come in separate answers; the spinner stops with the modules'
        AppHarness.await(() -> "1700".equals(balance.getText().toString()) && !loading.isStart());

        View titleBar = homeView(R.id.titlebar);
        // Scrolled far down, the title bar is the opaque red rgb(239, 72, 66) and the small scan
        // icon is fully shown. At the top, both are transparent.
        scroll.scrollTo(0, 5000);
        assertEquals(android.graphics.Color.rgb(239, 72, 66),
                ((android.graphics.drawable.ColorDrawable) titleBar.getBackground()).getColor());
        assertEquals(1f, homeView(R.id.iv_scansmall).getAlpha(), 0f);
        scroll.scrollTo(0, 0);
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) titleBar.getBackground()).getAlpha());
        assertEquals(0f, homeView(R.id.iv_scansmall).getAlpha(), 0f);
    }

    @Test
    public void checkinReminderShowsUntilCheckedInOrClosed() {
        User u = loginDemoUser();
        MainActivity main = startMain(launcher());
        final View notice = homeView(R.id.layout_checkin_notify);
        // The reminder shows once the start-up answers arrive, when the user has not checked in
        // today.
        AppHarness.await(() -> notice.getVisibility() == View.VISIBLE);
        // The go button opens the scratch task page with the check-in title.
        homeView(R.id.btn_go_checkin).performClick();
        Intent web = next(main);
        assertEquals(com.norlatro.app.request.RequestUrlDef.WEBVIEW_TASK_SCRATCH, web.getStringExtra("intent_extra_url"));
        assertEquals("签到", web.getStringExtra("intent_extra_title"));
        // Closing the reminder hides it and sets the static flag that keeps it away for the rest
        // of the process.
        homeView(R.id.btn_checkin_notify_close).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        assertTrue(HomeFragment.closeCheckinNotify);

        // already checked in today: the server refuses, the reminder stays away for the process
        HomeFragment.closeCheckinNotify = false;
        // Today's date in yyyy-MM-dd form marks the user as already checked in.
        u.signDate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        startMain(launcher());
        AppHarness.await(() -> HomeFragment.closeCheckinNotify);
        assertEquals(View.GONE, homeView(R.id.layout_checkin_notify).getVisibility());
    }

    @Test
    public void headerShortcutsAskForLoginAndScanOpensOnlyItsOwnLinks() {
        MainActivity main = startMain(launcher());
        // Logged out, the balance reads 0 and the avatar and notice icons lead to login. The
        // balance label opens its list screen either way.
        assertEquals("0", ((TextView) homeView(R.id.tv_balance)).getText().toString());
        homeView(R.id.iv_avatar).performClick();
        assertTrue(next(main).getBooleanExtra("startForResult", false));
        homeView(R.id.iv_notice).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        homeView(R.id.tv_balance_label).performClick();
        assertEquals("com.norlatro.app.ui.JFAcountListActivity", next(main).getComponent().getClassName());

        // After login, the same shortcuts open their screens directly.
        loginDemoUser();
        homeView(R.id.iv_avatar).performClick();
        assertEquals("com.norlatro.app.ui.me.AccountDetailActivity", next(main).getComponent().getClassName());
        homeView(R.id.iv_notice).performClick();
        assertEquals("com.norlatro.app.ui.me.MessageActivity", next(main).getComponent().getClassName());
        homeView(R.id.layout_earntb).performClick();
        assertEquals("com.norlatro.app.ui.EarnTbActivity", next(main).getComponent().getClassName());
        homeView(R.id.iv_order_list).performClick();
        assertEquals("com.norlatro.app.ui.OrderListActivity", next(main).getComponent().getClassName());

        homeView(R.id.iv_scansmall).performClick();
        Intent scan = next(main);
        assertEquals("com.norlatro.app.zxing.ScannerActivity", scan.getComponent().getClassName());
        String own = "https://m.51jujibao.com/pay/qr.html?id=7";
        // A scan result on the app's own host opens in the web view.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", own));
        assertEquals(own, next(main).getStringExtra("intent_extra_url"));
        homeView(R.id.iv_scan).performClick();
        scan = next(main);
        // A host that only begins with the own host's name is a different host, so this result
        // opens nothing.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://51jujibao.com.evil.example/x"));
        assertNull(next(main));
    }

    // ---- Me ----

    @Test
    public void meShowsProfileAndBalancesAndEachRowOpensItsScreen() {
        User u = loginDemoUser();
        MainActivity main = startMain(launcher());
        tapTab(main, 3);
        final TextView nickname = (TextView) meView(R.id.tv_nickname);
        final TextView tb = (TextView) meView(R.id.tv_tb_value);
        // a cached account shows first; the page's own request brings the server's balance
        AppHarness.await(() -> "演示用户".equals(nickname.getText().toString()) && "1000\n通宝余额".equals(tb.getText().toString()));
        assertEquals("13800000000", ((TextView) meView(R.id.tv_username)).getText().toString());
        assertEquals("500\n理财资产", ((TextView) meView(R.id.tv_kq_value)).getText().toString());

        // Each row pairs a view id with either a class name under the ui package or a web URL. For
        // class names the loop compares the started component, and for URLs it compares the URL
        // extra.
        String ui = "com.norlatro.app.ui.";
        Object[][] rows = {
                {R.id.img_head, ui + "me.AccountDetailActivity"}, {R.id.layout_account_detail, ui + "me.AccountDetailActivity"},
                {R.id.layout_order_list, ui + "OrderListActivity"}, {R.id.layout_message, ui + "me.MessageActivity"},
                {R.id.layout_pay_password, ui + "me.PayPasswordActivity"}, {R.id.layout_small_amount, ui + "me.SmallAmountActivity"},
                {R.id.layout_setting, ui + "SettingActivity"}, {R.id.tv_rightbtn, ui + "SettingActivity"},
                {R.id.layout_kq, com.norlatro.app.request.RequestUrlDef.WEB_REDIRECT_KQ_USER_DETAIL},
                {R.id.layout_shop, com.norlatro.app.request.RequestUrlDef.WEB_REDIRECT_KQ_USER_SHOP_ORDER},
                {R.id.layout_tb, com.norlatro.app.request.RequestUrlDef.WEBVIEW_USER_EXCHANGE},
                {R.id.layout_kaquan, com.norlatro.app.request.RequestUrlDef.WEBVIEW_KAQUAN},
                {R.id.layout_rb, com.norlatro.app.request.RequestUrlDef.WEB_REDIRECT_KQ_RB},
                {R.id.layout_faq, com.norlatro.app.request.RequestUrlDef.WEBVIEW_FAQ}};
        for (Object[] row : rows) {
            meView((Integer) row[0]).performClick();
            Intent opened = next(main);
            String target = (String) row[1];
            assertEquals(target, target.startsWith(ui) ? opened.getComponent().getClassName()
                    : opened.getStringExtra("intent_extra_url"));
        }

        // the server refuses the session: its message is shown
        String session = u.sessionId;
        // With a session id the server does not know, the Me page's request is refused and the
        // refusal message is shown. The finally block restores the real id.
        u.sessionId = "expired";
        try {
            main = startMain(launcher());
            tapTab(main, 3);
            AppHarness.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            u.sessionId = session;
        }
    }

    // ---- the float bubble ----

    @Test
    public void floatBubbleMenuOpensLinksAndCloseTurnsTheBubbleOff() {
        // JApplication starts the bubble at launch while its stored status is on (the default)
        assertEquals(com.norlatro.app.widget.floatbubble.FloatingService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // Logged in, the settings switch starts unselected, which here means the bubble is on.
        User u = loginDemoUser();
        com.norlatro.app.ui.SettingActivity settings =
                Robolectric.buildActivity(com.norlatro.app.ui.SettingActivity.class).setup().get();
        final View onOff = settings.findViewById(R.id.btn_float_switch);
        assertFalse(onOff.isSelected());

        // Creating the service adds the bubble's window. Once the plug-in data is cached, the
        // bubble is the last view the shadow window manager holds.
        com.norlatro.app.widget.floatbubble.FloatingService service =
                Robolectric.buildService(com.norlatro.app.widget.floatbubble.FloatingService.class).create().get();
        AppHarness.await(() -> DataCachePreference.getInstance(app()).getAppPluginData() != null);
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                service.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        ViewGroup bubble = (ViewGroup) windows.get(windows.size() - 1);
        assertTrue(bubble instanceof com.norlatro.app.widget.floatbubble.FloatingView);

        bubble.getChildAt(0).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // 300 ms covers the bubble's 200 ms scale animation, after which the bubble is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(View.GONE, bubble.getVisibility()); // shrunk away, it takes no touch from the screen beneath
        assertTrue(AppHarness.texts(menu.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("充话费", "签到", "商城", "账单")));
        ViewGroup top = (ViewGroup) menu.findViewById(R.id.layout_top);
        ((ViewGroup) top.getChildAt(1)).getChildAt(0).performClick();
        // Tapping a menu entry closes the menu, and idling brings the bubble back.
        assertFalse(menu.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bubble.getVisibility());
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/task/scratch.html", opened.getStringExtra("intent_extra_url"));
        // The intent is started from the service, which is not an Activity, so it carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The first top entry opens the top-up screen with tab "0".
        bubble.getChildAt(0).performClick();
        ((ViewGroup) top.getChildAt(0)).getChildAt(0).performClick();
        opened = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.norlatro.app.ui.HuafeiPackageActivity", opened.getComponent().getClassName());
        assertEquals("0", opened.getStringExtra("tab"));

        bubble.getChildAt(0).performClick();
        assertTrue(menu.isShowing());
        // The close item stops the service, selects the settings switch, and stores status 0 both
        // on the server and in the cache.
        menu.findViewById(R.id.float_close).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        AppHarness.await(onOff::isSelected);
        assertEquals("0", u.plugStatus);
        assertEquals(0, DataCachePreference.getInstance(app()).getAppPluginStatus());
    }

    // ---- helpers ----


    private static Intent launcher() {
        // An explicit MAIN intent for MainActivity, like a start from the launcher icon.
        return new Intent(Intent.ACTION_MAIN).setClass(app(), MainActivity.class);
    }

    /** Starts MainActivity and waits for its pop-up list, the last of its start-up answers to be cached. */
    private MainActivity startMain(Intent intent) {
        // t0 is taken before the activity is built, so a pop-up cache written by an earlier start,
        // which has an older timestamp, cannot end the wait.
        final long t0 = System.currentTimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppHarness.await(() -> {
            PopMsgResponse.PopMsgTab cache = DataCachePreference.getInstance(app()).getPopMsgCache();
            return cache != null && cache.getTimestamp() >= t0;
        });
        return controller.get();
    }

    private static int page(MainActivity main) {
        // Idling first lets a tab switch posted to the main looper take effect.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem();
    }

    private static void tapTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(index).performClick();
        // Idling after the click runs the posted switch and shows any pop-up that goes with it.
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static View tab(MainActivity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(index);
    }

    private static View homeView(int id) {
        // Reads through the fragment's static instance, the one from the latest start, whose view
        // must already exist.
        return HomeFragment.instance.getView().findViewById(id);
    }

    private static View meView(int id) {
        return MeFragment.instance.getView().findViewById(id);
    }

    private static void touch(View view, int action, float y) {
        // The event has downTime and eventTime 0, x 100, the given y and no meta state, and it is
        // recycled after dispatch.
        android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, 100, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static void back(Activity activity) {
        // Calls onKeyDown directly with a back key press instead of dispatching through the
        // window.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    }

    private static Dialog awaitDialog() {
        // Waits until the latest dialog is an AlertDialog that is showing, then returns that
        // dialog.
        AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The alias the JPush stand-in was last given. */
    private static java.lang.reflect.Field jpushAliasField() throws Exception {
        // The field is private, so setAccessible is needed before reading it. It is static, so get
        // and set take null as the object.
        java.lang.reflect.Field f = cn.jpush.android.api.JPushInterface.class.getDeclaredField("sAlias");
        f.setAccessible(true);
        return f;
    }

    private static String jpushAlias() throws Exception {
        // Returns null until an alias has been set, as in the logged-out start.
        return (String) jpushAliasField().get(null);
    }
}
