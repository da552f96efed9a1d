/*
 * Binds a phone number to the account or, when launched with an already verified SMS code,
 * replaces the bound number. The user types a number and asks for a code through doGetSmsCode. If
 * that request succeeds, CountDownThread feeds timeHandler one-second ticks that relabel and lock
 * the code button. Submitting validates the input and posts the number, the new code and the old
 * code through RequestApi. A "00" result stores the number in UserPreferences and then either
 * returns RESULT_OK to a caller that started this screen for a result, or shows a dialog. In the
 * change flow, confirming that dialog wipes the session and opens login.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.view.MyButton;
import com.custom.view.MyEditText;
import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.SmsCodeResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.utils.UMshare;
import com.norlatro.app.view.AlertDialogView;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 绑定手机号
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGetSmsCode;                  // 获取验证码
    private TextView tvBindTip;                     // 绑定提示
    private MyButton btnSubmit;                     // 提交
    private EditText etMobile;                      // 手机号
    private MyEditText etSmsCode;                   // 验证码

    private String mobile;
    /**
     * Code verified in the previous step of the change flow, read from the "key_smscode" extra.
     * Null or empty means a first-time bind. It is sent with the bind request and decides whether
     * confirming the success dialog logs the user out.
     */
    private String oldSmsCode;
    /**
     * These values are shared between timeHandler (countdown tick and reset) and showAlertDialog
     * (success and error), so the two must stay distinct.
     */
    private final int CHANGE_STATE = 1;
    private final int BACK_STATE = 2;

    /**
     * Set to 1 only by goToThisActivityForResult. Any value above 0 makes a successful bind finish
     * with RESULT_OK instead of showing the dialog.
     */
    private int startForResult = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        setTitleName("绑定手机号");
        setTitleNameColor(R.color.color_333333);

        // The title bar's left button closes this screen through AppManager rather than by calling
        // finish directly.
        setLButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });

        // initView must run before initData, because initData changes the texts of btnSubmit and
        // tvBindTip.
        initView();

        initData();
    }

    private void initView() {
        tvGetSmsCode = (TextView) findViewById(R.id.btn_getcode);
        tvGetSmsCode.setOnClickListener(this);
        tvBindTip = (TextView) findViewById(R.id.tv_bind_tip);
        btnSubmit = (MyButton) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        etMobile = (EditText) findViewById(R.id.et_account);
        etSmsCode = (MyEditText) findViewById(R.id.et_sms_code);
    }

    private void initData() {
        // Defaults to 0 when the extra is missing, which keeps the dialog path on success.
        startForResult = getIntent().getIntExtra("key_start_for_result", 0);
        oldSmsCode = getIntent().getStringExtra("key_smscode");
        // A non-empty old code switches the title, button and tip to the change-number wording.
        // Otherwise the layout's bind wording stays.
        if (!TextUtils.isEmpty(oldSmsCode)) {
            setTitleName("修改手机号");
            btnSubmit.setText("立即修改");
            tvBindTip.setText("修改后的手机号将作为您账户的登录手机号");
        }
    }

    /**
     * Opens the plain bind flow, with no old code and no result expected.
     */
    public static void goToThisActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, BindMobileActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the change flow. code is the SMS code already accepted for the current number.
     */
    public static void goToThisActivity(Activity context, String code) {
        Intent intent = new Intent();
        intent.setClass(context, BindMobileActivity.class);
        intent.putExtra("key_smscode", code);
        context.startActivity(intent);
    }

    /**
     * Opens the bind flow for a result. The caller receives RESULT_OK under request code 10022
     * after a successful bind, while leaving through the back button gives Android's default
     * RESULT_CANCELED.
     */
    public static void goToThisActivityForResult(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, BindMobileActivity.class);
        intent.putExtra("key_start_for_result", 1);
        context.startActivityForResult(intent, 10022);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                doGetSmsCode();
                break;
            case R.id.btn_submit:
                // Checks run in order: empty number, number format via StringUtils.checkMobile,
                // then empty code. The first failure shows a toast and returns without sending a
                // request.
                String mobileStr = etMobile.getText().toString();
                if (TextUtils.isEmpty(mobileStr)) {
                    ToastManager.showToast("请输入手机号");
                    return;
                }
                boolean isMobile = StringUtils.checkMobile(mobileStr);
                if (!isMobile) {
                    ToastManager.showToast("请输入正确的手机的号");
                    return;
                }

                String smsCodeStr = etSmsCode.getText().toString();
                if (TextUtils.isEmpty(smsCodeStr)) {
                    ToastManager.showToast("请输入验证码");
                    return;
                }

                // oldSmsCode is null in the bind flows and carries the step-one code in the change
                // flow. Every callback below removes the loading view shown in onStart before
                // doing anything else.
                RequestApi.doBindPhoneSmsPost(this, mobileStr, smsCodeStr, oldSmsCode, new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        setLoadingView();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        removeLoadingEmptyView();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        removeLoadingEmptyView();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        removeLoadingEmptyView();
                        Gson gson = new Gson();
                        // Only the code "00" counts as success. Any other code shows the server
                        // message with the error icon.
                        SmsCodeResponse smsCodeResponse = gson.fromJson(response.toString(), SmsCodeResponse.class);
                        if ("00".equals(smsCodeResponse.getCode())) {
                            // The new number is saved locally before either exit path, so both
                            // branches below leave it stored.
                            UserPreferences.getInstance(mContext).setBindPhone(mobileStr);
                            // When started for a result, the screen returns at once without a
                            // dialog: startForResult = 1 gives RESULT_OK and then finish.
                            if (startForResult > 0) {
                                setResult(Activity.RESULT_OK);
                                AppManager.getAppManager().finishActivity(mActivity);
                            } else {
                                showAlertDialog(CHANGE_STATE, smsCodeResponse.getMessage());
                            }
                        } else {
                            showAlertDialog(BACK_STATE, smsCodeResponse.getMessage());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * type picks the icon (error for BACK_STATE, success otherwise) and the confirm action.
     * message is the server's text.
     */
    private void showAlertDialog(final int type, String message) {
        int icon = R.drawable.alert_success;
        if (type == BACK_STATE) {
            icon = R.drawable.alert_error;
        }
        new AlertDialogView.Builder(this)
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a successful change (CHANGE_STATE with an old code) logs
                                // the user out. It clears preferences and web cookies, clears the
                                // account cache and resets the login time, runs
                                // UMshare.deleteAuthor, finishes every activity held by AppManager
                                // and opens login. A plain bind success or any error takes no
                                // further action in this listener.
                                if (type == CHANGE_STATE && !TextUtils.isEmpty(oldSmsCode)) {
                                    UserPreferences.getInstance(mContext).clear();
                                    CookieManager cookieManager = CookieManager.getInstance();
                                    cookieManager.removeAllCookie();
                                    DataCachePreference.getInstance(mContext)
                                            .clearAccountCache();
                                    DataCachePreference.getInstance(mContext)
                                            .setLoginTime(0L);
                                    UMshare.deleteAuthor(mActivity);
                                    AppManager.getAppManager().finishAllActivity();
                                    LoginActivity.goToThisActivity(BindMobileActivity.this);
                                }
                            }
                        }
                ).create().show();
    }

    /**
     * Applies the same number checks as submit. The button stays unclickable from onStart until a
     * failure re-enables it or the countdown ends.
     */
    private void doGetSmsCode() {
        String mobileStr = etMobile.getText().toString();
        if (TextUtils.isEmpty(mobileStr)) {
            ToastManager.showToast("请输入手机号");
            return;
        }
        boolean isMobile = StringUtils.checkMobile(mobileStr);
        if (!isMobile) {
            ToastManager.showToast("请输入正确的手机的号");
            return;
        }

        RequestApi.doBindPhoneGetCode(mobileStr, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                setLoadingView();
                tvGetSmsCode.setClickable(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                removeLoadingEmptyView();
                // On either failure the button is relabeled with tip_get_code_repeat and made
                // clickable again, so the user can retry.
                tvGetSmsCode.setText(R.string.tip_get_code_repeat);
                tvGetSmsCode.setClickable(true);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                removeLoadingEmptyView();
                tvGetSmsCode.setText(R.string.tip_get_code_repeat);
                tvGetSmsCode.setClickable(true);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                removeLoadingEmptyView();
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);
                // Success starts the countdown. The button is not re-enabled here because
                // CountDownThread keeps it locked until BACK_STATE.
                if ("00".equals(baseResponse.getCode())) {
                    new Thread(new CountDownThread()).start();
                } else {
                    ToastManager.showToast(baseResponse.getMessage());
                    tvGetSmsCode.setText(R.string.tip_get_code_repeat);
                    tvGetSmsCode.setClickable(true);
                }
            }
        });
    }

    /**
     * This handler is created during activity construction on the main thread, so it uses that
     * thread's looper. The background CountDownThread therefore changes views only through these
     * messages.
     */
    private Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_STATE:
                    // msg.obj is the remaining seconds boxed by CountDownThread. Each tick also
                    // keeps the button unclickable and in its waiting color.
                    tvGetSmsCode.setText("重新获取(" + msg.obj + "s)");
                    tvGetSmsCode.setClickable(false);
                    tvGetSmsCode
                            .setTextColor(0xFFC0C0C0);
                    break;
                case BACK_STATE:
                    // BACK_STATE restores the original label, clickability and color.
                    tvGetSmsCode.setText("获取验证码");
                    tvGetSmsCode.setClickable(true);
                    tvGetSmsCode.setTextColor(0xFFFF3E00);
                    break;
            }
        }

    };

    /**
     * Posts 61 ticks, from 60 down to 0, one second apart, then BACK_STATE one second after the 0
     * tick. For example, the label reads 60s right after success, 0s after about 60 seconds, and
     * returns to the original label at about 61 seconds.
     */
    class CountDownThread implements Runnable {

        @Override
        public void run() {
            for (int i = 60; i >= 0; i--) {
                Message msg = new Message();
                msg.what = CHANGE_STATE;
                msg.obj = i;
                timeHandler.sendMessage(msg);
                try {
                    // An interrupt only prints the stack trace, and the loop continues with the
                    // next tick.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This check comes after the sleep, so the 0s label stays visible for a full
                // second before the reset.
                if (i == 0) {
                    Message backMsg = new Message();
                    backMsg.what = BACK_STATE;
                    timeHandler.sendMessage(backMsg);
                }
            }
        }
    }
}
