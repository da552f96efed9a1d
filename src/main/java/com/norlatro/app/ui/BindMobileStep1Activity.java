/*
 * First step of changing the bound phone number: it shows the current number passed in, sends an
 * SMS code to it and verifies the code the user enters. A missing number redirects to the plain
 * bind screen instead. doGetSmsCode requests a code for the stored number and, on success, starts
 * CountDownThread, which feeds timeHandler one-second ticks that lock and relabel the code button.
 * Submitting runs doCheckSmsCode, whose "00" result opens BindMobileActivity in its change flow
 * with the verified code.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.custom.view.MyButton;
import com.custom.view.MyEditText;
import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.AlertDialogView;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改手机号第一步
 */
public class BindMobileStep1Activity extends BaseActivity implements View.OnClickListener {

    private TextView tvGetSmsCode;                  // 获取验证码
    private MyButton btnSubmit;                     // 提交
    private MyEditText etSmsCode;                   // 验证码

    /**
     * Current bound number from the "key_phone" extra. It is the target of both the code request
     * and the check, and it is never edited on this screen.
     */
    private String mobile;
    /**
     * Message codes for timeHandler: a countdown tick and the reset to the idle label.
     */
    private final int CHANGE_STATE = 1;
    private final int BACK_STATE = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile_step1);
        setTitleName("修改手机号");
        setTitleNameColor(R.color.color_333333);

        setLButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });

        initView();

        initData();
    }

    private void initView() {
        tvGetSmsCode = (TextView) findViewById(R.id.btn_getcode);
        tvGetSmsCode.setOnClickListener(this);
        btnSubmit = (MyButton) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        // Starts selected to match the empty code field. The watcher below keeps this link:
        // selected while the field is empty, unselected once any text is typed. The click handler
        // does not read this state, so an empty submit still reaches the empty-code toast.
        btnSubmit.setSelected(true);
        etSmsCode = (MyEditText) findViewById(R.id.et_sms_code);
        etSmsCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != s && s.length() > 0) {
                    btnSubmit.setSelected(false);
                } else {
                    btnSubmit.setSelected(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        // Without a number there is nothing to verify, so the plain bind flow opens and this
        // screen is finished. Otherwise the number is shown in the et_account view.
        mobile = getIntent().getStringExtra("key_phone");
        if (TextUtils.isEmpty(mobile)) {
            BindMobileActivity.goToThisActivity(mActivity);
            AppManager.getAppManager().finishActivity(mActivity);
        } else {
            TextView tvMobile = (TextView) findViewById(R.id.et_account);
            tvMobile.setText(mobile);
        }
    }


    /**
     * phone should be the currently bound number. Null or empty sends the user to the plain bind
     * screen through initData.
     */
    public static void goToThisActivity(Activity context, String phone) {
        Intent intent = new Intent();
        intent.setClass(context, BindMobileStep1Activity.class);
        intent.putExtra("key_phone", phone);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                doGetSmsCode();
                break;
            case R.id.btn_submit:
                // Only emptiness is checked here. Whether the code is correct is left to the
                // server in doCheckSmsCode.
                String smsCodeStr = etSmsCode.getText().toString();
                if (TextUtils.isEmpty(smsCodeStr)) {
                    ToastManager.showToast("请输入验证码");
                    return;
                }

                doCheckSmsCode(smsCodeStr);
                break;
            default:
                break;
        }
    }

    private void showAlertDialog(final int type) {
        int icon = R.drawable.alert_success;
        String message = "恭喜你绑定成功,尽情玩转更多积分吧";
        if (type == BACK_STATE) {
            icon = R.drawable.alert_error;
            message = "验证码错误";
        }
        new AlertDialogView.Builder(this)
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppManager.getAppManager().finishActivity(mActivity);
                            }
                        }
                ).create().show();
    }

    /**
     * No format check is done because mobile comes from the caller. The button is locked in
     * onStart and unlocked again on any failure or non-"00" result, while success leaves it to the
     * countdown.
     */
    private void doGetSmsCode() {
        RequestApi.doBindPhoneGetCode(mobile, new JsonHttpResponseHandler() {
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

    private void doCheckSmsCode(final String smsCode) {
        // Every callback removes the loading view shown in onStart before doing anything else.
        RequestApi.checkUpdatePhoneSmsCode(mobile, smsCode, new JsonHttpResponseHandler() {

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
                // Parsing errors are caught and printed, which leaves the screen as it was with
                // the loading view already removed.
                try {
                    BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);
                    if ("00".equals(baseResponse.getCode())) {
                        // The verified code travels to BindMobileActivity as its old code, which
                        // switches that screen to the change wording. This screen is not finished
                        // here, so it stays beneath.
                        BindMobileActivity.goToThisActivity(mActivity, smsCode);
                    } else {
                        // A rejected code only shows the server's message, and the user may edit
                        // the code and submit again.
                        ToastManager.showToast(baseResponse.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created during activity construction, so it uses the main looper, and the background
     * countdown reaches the views only through these messages. In CHANGE_STATE, msg.obj is the
     * remaining seconds.
     */
    private Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_STATE:
                    tvGetSmsCode.setText("重新获取(" + msg.obj + "s)");
                    tvGetSmsCode.setClickable(false);
                    tvGetSmsCode
                            .setTextColor(0xFFC0C0C0);
                    break;
                case BACK_STATE:
                    tvGetSmsCode.setText("获取验证码");
                    tvGetSmsCode.setClickable(true);
                    tvGetSmsCode.setTextColor(0xFFFF3E00);
                    break;
            }
        }

    };

    class CountDownThread implements Runnable {

        @Override
        public void run() {
            // Counting from 60 down to 0 gives 61 ticks, one second apart. The BACK_STATE reset
            // follows one second after the 0s tick, about 61 seconds after success.
            for (int i = 60; i >= 0; i--) {
                Message msg = new Message();
                msg.what = CHANGE_STATE;
                msg.obj = i;
                timeHandler.sendMessage(msg);
                try {
                    // An interrupt is only printed, and counting continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (i == 0) {
                    Message backMsg = new Message();
                    backMsg.what = BACK_STATE;
                    timeHandler.sendMessage(backMsg);
                }
            }
        }
    }
}
