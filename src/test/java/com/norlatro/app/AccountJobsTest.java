/*
 * Runs the account, login and settings screens under Robolectric against the test server. Each
 * test starts an activity with start, fills fields with type and clicks. Wherever a server request
 * is involved it waits with AppHarness.await, then checks the screen, the preferences and the
 * server's records. Users come from newUser and phonelessUser, which return the server's own User
 * objects, so fields such as password or bindPhone show server-side changes directly. SMS codes
 * are read from the server with code. Input that is checked locally shows its toast at once, so
 * those toasts are read without waiting.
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
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.request.Settings;
import com.norlatro.app.ui.BindMobileActivity;
import com.norlatro.app.ui.BindMobileStep1Activity;
import com.norlatro.app.ui.FindPassGetCodeActivity;
import com.norlatro.app.ui.FindPassResetActivity;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.MainActivity;
import com.norlatro.app.ui.MessageSettingActivity;
import com.norlatro.app.ui.RegisterActivity;
import com.norlatro.app.ui.SettingActivity;
import com.norlatro.app.ui.ThirdBindActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.ui.me.AccountDetailActivity;
import com.norlatro.app.ui.me.AvatarActivity;
import com.norlatro.app.ui.me.BindPhoneActivity;
import com.norlatro.app.ui.me.BindPhoneSettingNewPhoneActivity;
import com.norlatro.app.ui.me.BindPhoneSettingNewPhoneStep2Activity;
import com.norlatro.app.ui.me.BindPhoneUpdateActivity;
import com.norlatro.app.ui.me.MessageActivity;
import com.norlatro.app.ui.me.NicknameActivity;
import com.norlatro.app.ui.me.PayPasswordActivity;
import com.norlatro.app.ui.me.PayPasswordStep2Activity;
import com.norlatro.app.ui.me.SmallAmountActivity;
import com.norlatro.app.ui.me.SuccessActivity;
import com.norlatro.app.utils.PackageUtils;
import com.norlatro.stub.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/** Account, login and settings, each job from its screen against the stand-in backend. */
public class AccountJobsTest extends AppTest {

    /**
     * Unseeded, so phone numbers differ between runs; freePhone checks each one against the
     * registered mobiles.
     */
    private static final Random RANDOM = new Random();
    private static final String PASSWORD = "pw1234";

    /** A new process starts without the WebView cookies another test's login left (AppTest clears the HTTP client's). */
    @Before
    public void noCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    // ---- phone + password ----

    @Test
    public void passwordLoginKeepsTheSessionAndReturnsToTheCaller() throws Exception {
        User u = newUser();
        // With startForResult set, the screen is expected to finish with RESULT_OK and start
        // nothing else, as asserted below.
        LoginActivity a = start(LoginActivity.class, new Intent().putExtra("startForResult", true));
        type(a, R.id.et_account, u.username);
        type(a, R.id.et_pass, PASSWORD);
        click(a, R.id.btn_login);
        // The login request answers asynchronously, so the test waits until the activity finishes.
        AppHarness.await(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(u.id, prefs().getUserId());
        assertEquals(u.sessionId, prefs().getSessionId());
        // The session id must also appear in the WebView cookie for the server's request URL.
        assertTrue(CookieManager.getInstance().getCookie(Settings.generateRequestUrl("/user/get")).contains(u.sessionId));
        assertTrue(DataCachePreference.getInstance(app()).getLoginTime() > 0);
        // JPush's alias is read from its static sAlias field by reflection and must equal the user
        // id as a string.
        assertEquals(String.valueOf(u.id), field(JPushInterface.class, "sAlias"));
        String device = PackageUtils.getCachedUuid(app());
        // The device ticket is sent after login finishes, so its arrival is awaited. The server
        // keys it by the cached device uuid and stores that uuid on the user.
        AppHarness.await(() -> server.state().bag.containsKey("ticket:" + device));
        assertEquals(device, u.deviceNumber);
    }

    @Test
    public void loginChecksThePhoneLocallyAndShowsTheServersRefusal() {
        User u = newUser();
        LoginActivity a = start(LoginActivity.class, new Intent());
        // Empty and malformed phone numbers are refused locally with no request, so these toasts
        // are read at once.
        click(a, R.id.btn_login);
        assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits starting with 2 fail the phone format check.
        type(a, R.id.et_account, "2380000000");
        click(a, R.id.btn_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_account, u.username);
        // A wrong password does reach the server. Its refusal is awaited, and afterwards nobody is
        // signed in (user id 0).
        type(a, R.id.et_pass, "wrong");
        click(a, R.id.btn_login);
        awaitToast("用户名或密码错误");
        assertFalse(a.isFinishing());
        assertEquals(0, prefs().getUserId());
    }

    // ---- phone + SMS code ----

    @Test
    public void smsLoginCountsDownAndOpensMain() {
        User u = newUser();
        LoginActivity a = start(LoginActivity.class, new Intent());
        // The label switches to the SMS form and then offers password login instead.
        click(a, R.id.tv_login_label);
        assertEquals("账号密码登录", text(a, R.id.tv_login_label));
        type(a, R.id.et_sms_mobile, u.username);
        click(a, R.id.tv_verfiycode);
        // Once the code is sent, the button counts down and cannot be clicked.
        AppHarness.await(() -> text(a, R.id.tv_verfiycode).startsWith("重新获取("));
        assertFalse(a.findViewById(R.id.tv_verfiycode).isClickable());

        type(a, R.id.et_sms_code, code(u.username));
        // The screen was not started for a result, so a successful login opens MainActivity.
        click(a, R.id.btn_login);
        AppHarness.await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(u.id, prefs().getUserId());
    }

    @Test
    public void smsLoginRefusesUnknownPhoneAndWrongCode() {
        User u = newUser();
        LoginActivity a = start(LoginActivity.class, new Intent());
        click(a, R.id.tv_login_label);
        type(a, R.id.et_sms_mobile, freePhone());
        click(a, R.id.tv_verfiycode);
        // An unknown phone gets the server's refusal, and the button keeps its initial label with
        // no countdown.
        awaitToast("用户不存在");
        assertEquals("获取验证码", text(a, R.id.tv_verfiycode));

        type(a, R.id.et_sms_mobile, u.username);
        // A code is issued directly on the server, so the wrong entry is compared against a real
        // code.
        server.state().sendSms(u.username);
        // Picks a six-digit entry that cannot match: "111111" when the issued code is "000000",
        // otherwise "000000".
        type(a, R.id.et_sms_code, "000000".equals(code(u.username)) ? "111111" : "000000");
        click(a, R.id.btn_login);
        awaitToast("验证码错误");
        assertFalse(a.isFinishing());
    }

    // ---- WeChat, QQ (its unionid from QQ's open API), Weibo ----

    @Test
    public void thirdPartyLoginSignsInWithEachPlatform() {
        // The three arrays line up by index: login type, button, and the union id that each
        // platform's sign-in yields.
        int[] types = {3, 5, 6};
        int[] buttons = {R.id.login_wx, R.id.login_qq, R.id.login_weibo};
        String[] unionIds = {"weixin-unionid", "union-qq-access_token", "sina-uid"};
        for (int i = 0; i < 3; i++) {
            LoginActivity a = start(LoginActivity.class, new Intent());
            click(a, buttons[i]);
            AppHarness.await(a::isFinishing);
            assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
            // loginType is static app state set by the sign-in.
            assertEquals(types[i], JApplication.loginType);
            // The signed-in user's first bind records the platform's type and union id.
            User u = server.state().users.get(prefs().getUserId());
            assertEquals(unionIds[i], u.binds.get(0).unionId);
            assertEquals(types[i], u.binds.get(0).type);
        }
    }

    // ---- register ----

    @Test
    public void registerWithCodeSignsTheNewUserIn() {
        String phone = freePhone();
        RegisterActivity a = start(RegisterActivity.class, new Intent());
        type(a, R.id.et_account, phone);
        click(a, R.id.btn_getcode);
        AppHarness.await(() -> text(a, R.id.btn_getcode).startsWith("重新获取("));
        type(a, R.id.et_pass, PASSWORD);
        EditText pass = a.findViewById(R.id.et_pass);
        ((android.widget.CheckBox) a.findViewById(R.id.cb_pwd_show)).setChecked(true);
        // Checking cb_pwd_show removes the password masking.
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(a, R.id.et_sms, code(phone));
        click(a, R.id.btn_register);
        // Registration answers asynchronously; a non-zero user id means the new user is signed in.
        AppHarness.await(() -> prefs().getUserId() > 0);

        User u = server.state().byMobile.get(phone);
        // The server stored the password exactly as typed.
        assertEquals(PASSWORD, u.password);
        assertEquals(u.id, prefs().getUserId());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        // tv_xieyi opens WEB_VIEW_PROTOCOL in a web page.
        click(a, R.id.tv_xieyi);
        assertEquals(RequestUrlDef.WEB_VIEW_PROTOCOL, next(a).getStringExtra("intent_extra_url"));
    }

    @Test
    public void registerRefusesATakenPhoneAndAWrongCode() {
        User taken = newUser();
        RegisterActivity a = start(RegisterActivity.class, new Intent());
        type(a, R.id.et_account, taken.username);
        click(a, R.id.btn_getcode);
        awaitToast("该手机号已注册");
        // After the refusal, the button reads tip_get_code_repeat instead of counting down.
        assertEquals(app().getString(R.string.tip_get_code_repeat), text(a, R.id.btn_getcode));

        String phone = freePhone();
        server.state().sendSms(phone);
        type(a, R.id.et_account, phone);
        type(a, R.id.et_pass, PASSWORD);
        // The leading x makes the entered code differ from the issued one.
        type(a, R.id.et_sms, "x" + code(phone));
        click(a, R.id.btn_register);
        awaitToast("验证码错误");
        // No user exists for the phone after the refusal.
        assertNull(server.state().byMobile.get(phone));
    }

    // ---- reset a forgotten password ----

    @Test
    public void forgottenPasswordIsResetInTwoSteps() {
        User u = newUser();
        FindPassGetCodeActivity g = start(FindPassGetCodeActivity.class, new Intent());
        type(g, R.id.et_account, u.username);
        click(g, R.id.btn_getcode);
        // Step one moves on only after the server answers, so the test waits for the next activity
        // to start.
        AppHarness.await(() -> shadowOf(g).peekNextStartedActivity() != null);
        Intent reset = next(g);
        assertEquals(u.username, reset.getStringExtra("phone"));

        // The reset screen receives step one's intent, phone included, and fills the account field
        // from it.
        FindPassResetActivity a = start(FindPassResetActivity.class, reset);
        assertEquals(u.username, text(a, R.id.et_account));
        type(a, R.id.et_sms, code(u.username));
        click(a, R.id.btn_next);
        // The second step appears only after the code is accepted.
        AppHarness.await(() -> a.findViewById(R.id.layout_step2).getVisibility() == View.VISIBLE);
        type(a, R.id.et_pass, "newpass");
        type(a, R.id.et_pass_repeat, "newpass");
        click(a, R.id.btn_next);
        awaitToast("修改成功!");
        // u is the server's record, so the new password shows there without a request.
        assertEquals("newpass", u.password);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void resetStopsAtAWrongCodeAndUnequalPasswords() {
        User u = newUser();
        // Started without a phone extra, so the account is typed and the code is requested on this
        // screen.
        FindPassResetActivity a = start(FindPassResetActivity.class, new Intent());
        type(a, R.id.et_account, u.username);
        click(a, R.id.btn_getcode);
        awaitToast("验证码已发送至您的手机");
        type(a, R.id.et_sms, "x");
        click(a, R.id.btn_next);
        awaitToast("验证码错误");
        // A refused code leaves the second step hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_step2).getVisibility());

        type(a, R.id.et_sms, code(u.username));
        click(a, R.id.btn_next);
        AppHarness.await(() -> a.findViewById(R.id.layout_step2).getVisibility() == View.VISIBLE);
        type(a, R.id.et_pass, "newpass");
        type(a, R.id.et_pass_repeat, "newpas");
        click(a, R.id.btn_next);
        // Unequal passwords are caught locally, so the toast is read at once and the stored
        // password stays unchanged.
        assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
        // Back from step two returns to step one rather than closing the screen.
        click(a, R.id.btn_back);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_step1).getVisibility());
        assertFalse(a.isFinishing());
        assertEquals(PASSWORD, u.password);
    }

    // ---- account details ----

    @Test
    public void accountDetailsShowTheUserAndOpenEachRow() {
        User u = signIn(newUser());
        AccountDetailActivity a = start(AccountDetailActivity.class, new Intent());
        assertEquals(String.valueOf(u.id), text(a, R.id.tv_user_id));
        assertEquals(u.nickname, text(a, R.id.tv_nickname));
        assertEquals(u.username, text(a, R.id.tv_bind_phone));

        // rows and screens line up by index; the rl_address row opens a WebViewActivity.
        int[] rows = {R.id.rl_avatar, R.id.rl_nickname, R.id.rl_bind_phone, R.id.rl_third_bind, R.id.rl_pay_pwd,
                R.id.rl_free_amount, R.id.rl_address};
        Class<?>[] screens = {AvatarActivity.class, NicknameActivity.class, BindMobileStep1Activity.class,
                ThirdBindActivity.class, PayPasswordActivity.class, SmallAmountActivity.class, WebViewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
    }

    @Test
    public void withoutAPhoneTheRowsAskForOneFirst() {
        // A phoneless user has no bound phone, so each of these rows first leads to binding one.
        signIn(phonelessUser());
        AccountDetailActivity a = start(AccountDetailActivity.class, new Intent());
        click(a, R.id.rl_bind_phone);
        // The rl_bind_phone row opens BindMobileActivity instead of BindMobileStep1Activity.
        assertEquals(BindMobileActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.rl_third_bind);
        // Third-party binding first asks for a phone with request code 10022; returning RESULT_OK
        // continues to ThirdBindActivity.
        org.robolectric.shadows.ShadowActivity.IntentForResult bind = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10022, bind.requestCode);
        shadowOf(a).receiveResult(bind.intent, Activity.RESULT_OK, null);
        assertEquals(ThirdBindActivity.class.getName(), next(a).getComponent().getClassName());

        // The payment-password and small-amount screens finish as soon as they start and open
        // BindMobileActivity.
        for (Class<? extends Activity> c : java.util.Arrays.asList(PayPasswordActivity.class, SmallAmountActivity.class)) {
            Activity s = start(c, new Intent());
            assertTrue(s.isFinishing());
            assertEquals(BindMobileActivity.class.getName(), next(s).getComponent().getClassName());
        }
    }

    // ---- avatar ----

    @Test
    public void avatarFromTheGalleryIsUploadedAndShown() throws Exception {
        User u = signIn(newUser());
        String before = u.headImage;
        AvatarActivity a = start(AvatarActivity.class, new Intent());
        click(a, R.id.rl_from_album);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A small temporary file is returned as the gallery pick; deleteOnExit removes it when the
        // JVM exits.
        File photo = File.createTempFile("avatar", ".png");
        photo.deleteOnExit();
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setDataAndType(Uri.fromFile(photo), "image/png"));
        // The upload is asynchronous: the server's record changes first, and the stored preference
        // catches up afterwards.
        AppHarness.await(() -> u.headImage != null && !u.headImage.equals(before));
        AppHarness.await(() -> u.headImage.equals(prefs().getHeadImage()));

        // The camera: a cancelled capture uploads nothing, a taken photo is uploaded from the file it was given.
        String fromAlbum = u.headImage;
        // External storage is marked as mounted, and MediaScanner is registered as the MediaStore
        // provider before the capture starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        click(a, R.id.rl_from_photo);
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture sends nothing, so after a short settle the avatar is still the one
        // from the gallery.
        AppHarness.settle(500);
        assertEquals(fromAlbum, u.headImage);

        click(a, R.id.rl_from_photo);
        shot = shadowOf(a).getNextStartedActivityForResult();
        // EXTRA_OUTPUT names the file the app reads after capture, so copying the photo there
        // gives it an image to upload.
        File taken = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        taken.deleteOnExit();
        Files.copy(photo.toPath(), taken.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        AppHarness.await(() -> !u.headImage.equals(fromAlbum));
    }

    // ---- nickname ----

    @Test
    public void nicknameIsChangedThenTheSuccessPageShows() {
        User u = signIn(newUser());
        NicknameActivity a = start(NicknameActivity.class, new Intent());
        assertEquals(u.nickname, text(a, R.id.et_nickname));
        // An empty nickname is refused locally before any request.
        type(a, R.id.et_nickname, "");
        click(a, R.id.tv_rightbtn);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_nickname, "新昵称");
        click(a, R.id.tv_rightbtn);
        AppHarness.await(a::isFinishing);
        assertEquals("新昵称", u.nickname);
        assertEquals("新昵称", prefs().getNickname());
        // The intent that NicknameActivity started is opened to check the success page's title and
        // message.
        SuccessActivity s = start(SuccessActivity.class, next(a));
        assertTrue(AppHarness.screenTexts(s).containsAll(java.util.Arrays.asList("修改昵称", "昵称修改成功")));
    }

    @Test
    public void anExpiredSessionGetsTheServersMessage() {
        User u = signIn(newUser());
        // Replacing the record's session id after sign-in leaves the app holding an id the server
        // no longer matches to this user.
        u.sessionId = server.state().newSession();
        NicknameActivity a = start(NicknameActivity.class, new Intent());
        type(a, R.id.et_nickname, "新昵称");
        click(a, R.id.tv_rightbtn);
        awaitToast("请先登录");
        assertFalse(a.isFinishing());
    }

    // ---- bind a phone the first time ----

    @Test
    public void firstPhoneIsBoundWithItsCode() {
        User u = signIn(phonelessUser());
        String phone = freePhone();
        BindMobileActivity a = start(BindMobileActivity.class, new Intent());
        type(a, R.id.et_account, phone);
        click(a, R.id.btn_getcode);
        AppHarness.await(() -> text(a, R.id.btn_getcode).startsWith("重新获取("));
        type(a, R.id.et_sms_code, code(phone));
        click(a, R.id.btn_submit);
        // Success is shown in a dialog, not a toast.
        AppHarness.await(() -> dialogShows("成功"));
        assertEquals(phone, u.bindPhone);
        // The server now finds the user by the new phone.
        assertEquals(u, server.state().byMobile.get(phone));
        assertEquals(phone, prefs().getBindPhone());
    }

    @Test
    public void bindingRefusesATakenPhoneAndAWrongCodeAndReturnsResultWhenAsked() {
        User taken = newUser();
        User u = signIn(phonelessUser());
        BindMobileActivity a = start(BindMobileActivity.class, new Intent());
        type(a, R.id.et_account, taken.username);
        click(a, R.id.btn_getcode);
        awaitToast("该手机号已注册");
        // After the refusal the button stays clickable, because no countdown started.
        assertTrue(a.findViewById(R.id.btn_getcode).isClickable());

        String phone = freePhone();
        // The code is issued on the server, so both the wrong entry here and the later result
        // screen have a code to check against.
        server.state().sendSms(phone);
        type(a, R.id.et_account, phone);
        type(a, R.id.et_sms_code, "x");
        click(a, R.id.btn_submit);
        // This screen reports a wrong code in a dialog.
        AppHarness.await(() -> dialogShows("验证码错误"));
        assertNull(u.bindPhone);

        // With key_start_for_result set, the screen finishes with RESULT_OK once the phone is
        // bound.
        BindMobileActivity r = start(BindMobileActivity.class, new Intent().putExtra("key_start_for_result", 1));
        type(r, R.id.et_account, phone);
        type(r, R.id.et_sms_code, code(phone));
        click(r, R.id.btn_submit);
        AppHarness.await(r::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        assertEquals(phone, u.bindPhone);
    }

    // ---- change the bound phone, then logged out ----

    @Test
    public void boundPhoneIsChangedWithBothCodesAndTheUserLoggedOut() {
        User u = signIn(newUser());
        String old = u.username;
        // Step one checks a code sent to the old phone, which is given in key_phone.
        BindMobileStep1Activity s1 = start(BindMobileStep1Activity.class, new Intent().putExtra("key_phone", old));
        click(s1, R.id.btn_getcode);
        AppHarness.await(() -> text(s1, R.id.btn_getcode).startsWith("重新获取("));
        String oldCode = code(old);
        type(s1, R.id.et_sms_code, oldCode);
        click(s1, R.id.btn_submit);
        AppHarness.await(() -> shadowOf(s1).peekNextStartedActivity() != null);
        Intent step2 = next(s1);
        // The old phone's code is carried on to step two in key_smscode.
        assertEquals(oldCode, step2.getStringExtra("key_smscode"));

        String phone = freePhone();
        BindMobileActivity a = start(BindMobileActivity.class, step2);
        type(a, R.id.et_account, phone);
        click(a, R.id.btn_getcode);
        // No countdown text is checked here; the test waits only until the server has issued a
        // code.
        AppHarness.await(() -> code(phone) != null);
        type(a, R.id.et_sms_code, code(phone));
        click(a, R.id.btn_submit);
        AppHarness.await(() -> dialogShows("成功"));
        assertEquals(phone, u.bindPhone);
        // Changing the bound phone also changes the login name.
        assertEquals(phone, u.username);

        // Confirming the success dialog logs out: the user id is cleared, both screens finish and
        // LoginActivity opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(0);
        assertEquals(0, prefs().getUserId());
        assertTrue(s1.isFinishing() && a.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    // ---- the BindPhoneActivity chain ----

    @Test
    public void bindPhoneChainChangesThePhoneThroughFourScreens() {
        User u = signIn(newUser());
        String old = u.username;
        BindPhoneActivity b = start(BindPhoneActivity.class, new Intent());
        // The first screen shows the current phone after a label prefix.
        assertEquals("手机号:" + old, text(b, R.id.tv_phone_desc));
        click(b, R.id.btn_bind_phone_update);

        BindPhoneUpdateActivity up = start(BindPhoneUpdateActivity.class, next(b));
        assertEquals(old, text(up, R.id.tv_mobile));
        click(up, R.id.btn_getcode);
        // The countdown view appears once the old phone's code is sent.
        AppHarness.await(() -> up.findViewById(R.id.tv_time_count).getVisibility() == View.VISIBLE);
        String oldCode = code(old);
        type(up, R.id.et_sms_code, oldCode);
        click(up, R.id.btn_submit);
        AppHarness.await(() -> shadowOf(up).peekNextStartedActivity() != null);

        BindPhoneSettingNewPhoneActivity np = start(BindPhoneSettingNewPhoneActivity.class, next(up));
        // Swapping the leading 1 for 2, for example 13900000042 to 23900000042, fails the local
        // phone check.
        type(np, R.id.et_phone, "2" + freePhone().substring(1));
        click(np, R.id.btn_next);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        String phone = freePhone();
        type(np, R.id.et_phone, phone);
        click(np, R.id.btn_next);

        BindPhoneSettingNewPhoneStep2Activity s2 = start(BindPhoneSettingNewPhoneStep2Activity.class, next(np));
        assertEquals(phone, text(s2, R.id.tv_mobile));
        click(s2, R.id.btn_getcode);
        AppHarness.await(() -> code(phone) != null);
        type(s2, R.id.et_sms_code, code(phone));
        click(s2, R.id.btn_submit);
        AppHarness.await(s2::isFinishing);
        assertEquals(phone, u.bindPhone);
        assertEquals(phone, prefs().getUsername());
        // The username and bind phone in preferences both follow the new phone.
        assertEquals(phone, prefs().getBindPhone());
        assertEquals(SuccessActivity.class.getName(), next(s2).getComponent().getClassName());
        // Finishing the chain also closes the three earlier screens and opens a success page.
        assertTrue(b.isFinishing() && up.isFinishing() && np.isFinishing());
    }

    // ---- third-party binds ----

    @Test
    public void thirdPartyAccountIsBoundAndUnbound() {
        User other = newUser();
        // Frees these union ids from any user left by other tests, so only the binds made here
        // hold them.
        releaseBinds("sina-uid", "weixin-unionid");
        // Another user holds weixin-unionid, so binding that account for u must be refused.
        other.binds.add(bind(3, "weixin-unionid"));
        User u = signIn(newUser());
        ThirdBindActivity a = start(ThirdBindActivity.class, new Intent());
        // The rows appear after a request. Row 2 binds the sina-uid account and row 0 the
        // weixin-unionid one, as the checks below show.
        AppHarness.await(() -> rows(a).getChildCount() == 3);
        assertEquals("绑定", option(a, 2));

        rows(a).getChildAt(2).findViewById(R.id.tv_option).performClick();
        AppHarness.await(() -> "解绑".equals(option(a, 2)));
        // The new bind records its union id, and the row shows the platform's screen name.
        assertEquals("sina-uid", u.binds.get(0).unionId);
        assertEquals("sina-screen_name", ((TextView) rows(a).getChildAt(2).findViewById(R.id.tv_name)).getText().toString());

        rows(a).getChildAt(2).findViewById(R.id.tv_option).performClick();
        // Unbinding asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> "绑定".equals(option(a, 2)));
        assertTrue(u.binds.isEmpty());

        rows(a).getChildAt(0).findViewById(R.id.tv_option).performClick();
        // The bind is refused because the other user holds that union id, and u stays unbound.
        AppHarness.await(() -> dialogShows("该账号已被其他用户绑定"));
        assertTrue(u.binds.isEmpty());
    }

    // ---- payment password ----

    @Test
    public void paymentPasswordIsSetAfterTheCode() {
        User u = signIn(newUser());
        PayPasswordActivity a = start(PayPasswordActivity.class, new Intent());
        assertEquals(u.username, text(a, R.id.tv_mobile));
        click(a, R.id.btn_getcode);
        AppHarness.await(() -> a.findViewById(R.id.tv_time_count).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.btn_getcode).getVisibility());
        // Advancing the main looper by 21 seconds runs the countdown out, after which the code
        // button shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_getcode).getVisibility());

        type(a, R.id.et_sms_code, "x");
        click(a, R.id.btn_submit);
        awaitToast("验证码错误，请重新输入");
        type(a, R.id.et_sms_code, code(u.username));
        click(a, R.id.btn_submit);
        AppHarness.await(() -> shadowOf(a).peekNextStartedActivity() != null);

        PayPasswordStep2Activity s = start(PayPasswordStep2Activity.class, next(a));
        // Each entry holds a password, its repeat and the expected toast; both entries are refused
        // locally, before any request.
        String[][] refused = {{"123456", "123457", "两次密码不一致"}, {"12345", "12345", "请输入6位数字密码"}};
        for (String[] r : refused) {
            type(s, R.id.et_password, r[0]);
            type(s, R.id.et_repassword, r[1]);
            click(s, R.id.btn_submit);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        type(s, R.id.et_password, "654321");
        type(s, R.id.et_repassword, "654321");
        click(s, R.id.btn_submit);
        AppHarness.await(s::isFinishing);
        assertEquals("654321", u.paymentPassword);
        // The preference flag now records that a payment password exists.
        assertTrue(prefs().isPaymentPassword());
        assertTrue(a.isFinishing());
        assertEquals(SuccessActivity.class.getName(), next(s).getComponent().getClassName());
    }

    // ---- small amount without password ----

    @Test
    public void smallAmountLimitIsSetAfterTheCode() {
        User u = newUser();
        // The limit is set before sign-in, so the screen starts by showing 50.
        u.freePasswordAmount = 50;
        signIn(u);
        SmallAmountActivity a = start(SmallAmountActivity.class, new Intent());
        assertEquals("50", text(a, R.id.et_free_amount));
        click(a, R.id.btn_getcode);
        AppHarness.await(() -> code(u.username) != null);
        type(a, R.id.et_free_amount, "200");
        click(a, R.id.btn_submit);
        // Submitting without a code is refused first, even though the amount is valid.
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_sms_code, code(u.username));
        type(a, R.id.et_free_amount, "3000000000"); // more than the app can keep: not sent
        click(a, R.id.btn_submit);
        // 3000000000 is above Integer.MAX_VALUE (2147483647), and the server keeps 50.
        assertEquals("请输入正确的免密支付额度", ShadowToast.getTextOfLatestToast());
        assertEquals(50, u.freePasswordAmount);
        type(a, R.id.et_free_amount, "200");
        click(a, R.id.btn_submit);
        AppHarness.await(a::isFinishing);
        assertEquals(200, u.freePasswordAmount);
        assertEquals(200, prefs().getFreePasswordAmount());
        assertEquals(SuccessActivity.class.getName(), next(a).getComponent().getClassName());
    }

    // ---- my messages ----

    @Test
    public void messagesPageOnPullUpAndReloadOnPullDown() {
        signIn(newUser());
        // This is the server's live announcement list. The three extra entries are removed again
        // in finally, so later tests see the list unchanged.
        List<JsonObject> all = server.state().announcements;
        JsonObject[] extra = new JsonObject[3];
        for (int i = 0; i < extra.length; i++) {
            extra[i] = new JsonObject();
            extra[i].addProperty("title", "旧消息" + i);
            extra[i].addProperty("url", server.baseUrl() + "/notice/old" + i + ".html");
            extra[i].addProperty("createDate", "2023-01-0" + (i + 1) + " 10:00:00");
            extra[i].addProperty("textDesc", "旧");
            all.add(extra[i]);
        }
        try {
            int total = all.size();
            // Opening the message screen sets the static read flag.
            JApplication.newMsgRead = false;
            MessageActivity a = start(MessageActivity.class, new Intent());
            assertTrue(JApplication.newMsgRead);
            PullToRefreshListView list = a.findViewById(R.id.list_view);
            ListView rows = list.getRefreshableView();
            // Five message rows plus two extra adapter rows, the last of which is the footer
            // checked below.
            AppHarness.await(() -> rows.getAdapter().getCount() == 5 + 2);
            // Both pull-ups end at total + 2: the first loads the remaining messages and the
            // second adds none. Each one waits for the footer to hide.
            for (int pull = 0; pull < 2; pull++) {
                list.pullFromEnd();
                View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
                AppHarness.await(() -> footer.getVisibility() == View.GONE);
                assertEquals(total + 2, rows.getAdapter().getCount());
            }
            list.pullFromStart();
            // Pulling down reloads from the first page, which brings the list back to five message
            // rows.
            AppHarness.await(() -> rows.getAdapter().getCount() == 5 + 2);

            // Position 1 is the first message because position 0 is an extra row. Clicking it
            // opens the message URL with the detail title.
            rows.performItemClick(null, 1, 0);
            Intent page = shadowOf(app()).getNextStartedActivity();
            assertEquals(all.get(0).get("url").getAsString(), page.getStringExtra("intent_extra_url"));
            assertEquals("消息详情", page.getStringExtra("intent_extra_title"));
        } finally {
            for (JsonObject o : extra) {
                all.remove(o);
            }
        }
    }

    // ---- settings ----

    @Test
    public void settingsShowVersionAndCacheClearItAndSwitchTheBubble() throws Exception {
        User u = signIn(newUser());
        // Writing 2 KB to the cache directory makes the shown cache size non-zero.
        FileOutputStream junk = new FileOutputStream(new File(app().getCacheDir(), "junk.bin"));
        junk.write(new byte[2048]);
        junk.close();
        SettingActivity a = start(SettingActivity.class, new Intent());
        assertEquals("1.0", text(a, R.id.tv_version));
        assertFalse("0B".equals(text(a, R.id.tv_cache_size)));
        click(a, R.id.layout_clear);
        // Clearing runs asynchronously; when it finishes the label reads 0B and the file is gone.
        AppHarness.await(() -> "0B".equals(text(a, R.id.tv_cache_size)));
        assertFalse(new File(app().getCacheDir(), "junk.bin").exists());

        assertFalse(a.findViewById(R.id.btn_float_switch).isSelected());
        // Switching btn_float_switch off stores status 0 locally and "0" on the server, and marks
        // the button as selected.
        click(a, R.id.btn_float_switch);
        AppHarness.await(() -> DataCachePreference.getInstance(app()).getAppPluginStatus() == 0);
        assertEquals("0", u.plugStatus);
        assertTrue(a.findViewById(R.id.btn_float_switch).isSelected());

        // pages and urls line up by index.
        int[] pages = {R.id.layout_contact, R.id.layout_feedback, R.id.layout_about};
        String[] urls = {RequestUrlDef.WEBVIEW_CONTACTS, RequestUrlDef.WEBVIEW_FEEDBACK, RequestUrlDef.WEB_VIEW_ABOUT};
        for (int i = 0; i < pages.length; i++) {
            click(a, pages[i]);
            assertEquals(urls[i], next(a).getStringExtra("intent_extra_url"));
        }
        // The update check reports that this is already the newest version.
        click(a, R.id.layout_update);
        awaitToast("已经是最新版本");
    }

    // ---- log out (revoking the WeChat sign-in) ----

    @Test
    public void logoutClearsTheUserAndRevokesTheWeChatSignIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Signs in with WeChat first, so there is an authorization for logout to revoke.
        click(login, R.id.login_wx);
        AppHarness.await(login::isFinishing);
        assertTrue(prefs().getUserId() > 0);
        assertTrue(UMShareAPI.get(app()).isAuthorize(login, SHARE_MEDIA.WEIXIN));

        SettingActivity a = start(SettingActivity.class, new Intent());
        click(a, R.id.layout_exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout clears the user id, login time and WebView cookie, revokes the WeChat
        // authorization, finishes the settings screen and opens MainActivity.
        AppHarness.settle(0);
        assertEquals(0, prefs().getUserId());
        assertEquals(0, DataCachePreference.getInstance(app()).getLoginTime());
        assertNull(CookieManager.getInstance().getCookie(Settings.generateRequestUrl("/user/get")));
        assertFalse(UMShareAPI.get(app()).isAuthorize(a, SHARE_MEDIA.WEIXIN));
        assertTrue(a.isFinishing());
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    // ---- message settings ----

    @Test
    public void messageSettingsStoreFlagsAndRebuildThePushStyle() throws Exception {
        MessageSettingActivity a = start(MessageSettingActivity.class, new Intent());
        DataCachePreference cache = DataCachePreference.getInstance(app());
        // Traced states: sound off gives DEFAULT_VIBRATE; turning vibrate off as well gives
        // DEFAULT_LIGHTS; turning sound back on gives DEFAULT_SOUND. builder() reads JPush's push
        // style after each click.
        click(a, R.id.btn_msg_audio_flag);
        assertFalse(cache.getMsgAudio());
        assertEquals(Notification.DEFAULT_VIBRATE, builder().notificationDefaults);
        click(a, R.id.btn_msg_vibrator_flag);
        assertEquals(Notification.DEFAULT_LIGHTS, builder().notificationDefaults);
        click(a, R.id.btn_msg_audio_flag);
        assertEquals(Notification.DEFAULT_SOUND, builder().notificationDefaults);
        // Turning messages off is stored, so getMsgOpen returns false.
        click(a, R.id.btn_msg_open_flag);
        assertFalse(cache.getMsgOpen());

        // A new screen reads the stored flags, and a selected switch marks an option that is off.
        MessageSettingActivity again = start(MessageSettingActivity.class, new Intent());
        assertTrue(again.findViewById(R.id.btn_msg_vibrator_flag).isSelected());
        assertFalse(again.findViewById(R.id.btn_msg_audio_flag).isSelected());
        click(again, R.id.btn_back);
        assertTrue(again.isFinishing());
    }

    // ---- share a page ----

    @Test
    public void sharingFromAPageTellsThePageOnlyWhenAPlatformIsChosen() {
        WebViewActivity a = start(WebViewActivity.class, new Intent()
                .putExtra("intent_extra_url", server.baseUrl() + "/notice/4.html").putExtra("intent_extra_title", ""));
        android.webkit.WebView web = ((com.handmark.pulltorefresh.library.PullToRefreshProgressWebView)
                a.findViewById(R.id.webview)).getRefreshableView();
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Cancelling the share dialog leaves the page's last loaded URL unchanged.
        click(a, R.id.tv_rightbtn);
        clickText(ShadowDialog.getLatestDialog(), "取消");
        AppHarness.settle(50);
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());

        click(a, R.id.tv_rightbtn);
        // Choosing QQ completes the share, and the page is told through javascript:shareSuccess().
        clickText(ShadowDialog.getLatestDialog(), "QQ");
        AppHarness.await(() -> "javascript:shareSuccess()".equals(shadowOf(web).getLastLoadedUrl()));
    }

    // ---- helpers ----


    private static UserPreferences prefs() {
        return UserPreferences.getInstance(app());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so its views and
        // first requests exist on return. setClass points the caller's intent at type and changes
        // that intent in place.
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }


    /**
     * Sets the text directly, so TextWatchers run but no key events are sent.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }



    private static void awaitToast(String text) {
        // Only the latest toast counts, so a matching toast that a newer one has replaced is
        // missed.
        AppHarness.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // True only for the latest dialog, only while it is showing, and only when its texts
        // include the given one.
        return d != null && d.isShowing() && AppHarness.texts(d.getWindow().getDecorView()).contains(text);
    }

    private static void clickText(Dialog d, String label) {
        // Clicks the first touchable TextView whose text equals the label exactly.
        for (View v : d.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private String code(String mobile) {
        // Null until the server has issued a code for this phone.
        return server.state().lastSmsCode(mobile);
    }

    private String freePhone() {
        String m;
        do {
            // 139 followed by eight zero-padded digits: nextInt gives 0 to 99999999, so 42 becomes
            // 13900000042. A number that is already registered is drawn again.
            m = String.format("139%08d", RANDOM.nextInt(100000000));
        } while (server.state().byMobile.containsKey(m));
        return m;
    }

    private User newUser() {
        // Registered with PASSWORD, which the login tests type.
        return server.state().addUser(freePhone(), PASSWORD);
    }

    /** A user signed in through a third party only: no phone. */
    private User phonelessUser() {
        User u = server.state().addUser(null, null);
        // With no phone, the login name becomes u plus the id, for example u17.
        u.username = "u" + u.id;
        return u;
    }

    /** Leaves the user signed in, as LoginActivity does. */
    private User signIn(User u) {
        // Gives the user a new session id first, so each sign-in has its own.
        u.sessionId = server.state().newSession();
        return login(u);
    }

    private void releaseBinds(String... unionIds) {
        for (User x : server.state().users.values()) {
            // Removes the matching binds from every user on the server.
            x.binds.removeIf(b -> java.util.Arrays.asList(unionIds).contains(b.unionId));
        }
    }

    private User.Bind bind(int type, String unionId) {
        User.Bind b = new User.Bind();
        // The bind's id comes from the server's nextId.
        b.id = server.state().nextId();
        b.type = type;
        b.unionId = unionId;
        return b;
    }

    private static ViewGroup rows(Activity a) {
        return a.findViewById(R.id.list_view);
    }

    private static String option(Activity a, int row) {
        View v = rows(a).getChildAt(row);
        // Null while the row is not yet laid out, so callers that poll can wait for it.
        return v == null ? null : ((TextView) v.findViewById(R.id.tv_option)).getText().toString();
    }

    private static BasicPushNotificationBuilder builder() throws Exception {
        return (BasicPushNotificationBuilder) field(JPushInterface.class, "sBuilder");
    }

    private static Object field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // get(null) reads a static field, so this helper works only for static fields.
        return f.get(null);
    }
}
