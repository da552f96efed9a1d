/*
 * Runs a two-step password reset on one screen: step 1 requests and verifies an SMS code for a
 * phone number, and step 2 takes a new password and posts it with that phone and code. The step
 * field decides what the shared Next and Back buttons do, and the two step layouts are swapped by
 * visibility rather than by opening new screens. A successful get-code request starts a background
 * CountDownThread that posts to timeHandler, which sets the get-code control's label and
 * clickability. A broadcast receiver, registered in onResume and unregistered in onDestroy, can
 * fill the code field from an incoming code broadcast.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.view.MyButton;
import com.custom.view.MyTextView;
import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.SmsSourceEnums;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.SmsCodeResponse;
import com.norlatro.app.response.UserLoginResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.LoginEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 找回密码重置界面
 * <li>1、获取验证码，</li>
 * <li>2、重置密码</li>
 */
public class FindPassResetActivity extends BaseActivity{
    /**
     * Message kinds for timeHandler: CHANGE_STATE carries the remaining seconds in obj and locks
     * the get-code control, while BACK_STATE unlocks it.
     */
    private final static int        CHANGE_STATE = 1;
    private final static int        BACK_STATE = 2;
    private NotifySmsReceiver       notifySmsReceiver;
    private TextView                tvErrorMsg;
    private LoginEditText etPhone, etPass, etSms;
    private EditText                etRepeatPass;
    private MyButton                btnNext;
    private String                  phone;
    private View                    layoutStep1, layoutStep2;
    /**
     * 1 while entering the phone and code, 2 while entering the new password; read by processStep
     * and the back button, and set to 2 only after the server accepts the code.
     */
    private int                     step = 1;
    private MyTextView              tvGetCode;
    /**
     * Created while the activity is constructed on the main thread, so it handles messages there;
     * CountDownThread changes the views only by posting to it. For example, a CHANGE_STATE message
     * with obj 45 puts 45s into the label and keeps the control unclickable.
     */
    private Handler                 timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CHANGE_STATE:
                    tvGetCode.setText("重新获取("+msg.obj+"s)");
                    tvGetCode.setClickable(false);
                    break;
                case BACK_STATE:
                    tvGetCode.setText(R.string.tip_get_code_repeat);
                    tvGetCode.setClickable(true);
                    break;
                default: break;
            }
        }
    };



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The phone must be read before initView, which copies it into the phone field; the
        // one-argument launcher adds no extra, so the value is null then.
        phone = getIntent().getStringExtra("phone");
        setContentView(R.layout.activity_find_pwd);
        initView();
        initLogic();
    }



    /**
     * Finds the views and wires Back; layoutStep1 and layoutStep2 are assigned after the listener
     * is attached, which works because the listener touches them only on click.
     */
    private void initView() {
        tvGetCode = (MyTextView) findViewById(R.id.btn_getcode);
        etPass = (LoginEditText) findViewById(R.id.et_pass);
        etSms = (LoginEditText) findViewById(R.id.et_sms);
        etPhone = (LoginEditText) findViewById(R.id.et_account);
        etPhone.setText(phone);
        etRepeatPass = (EditText) findViewById(R.id.et_pass_repeat);
        btnNext = (MyButton) findViewById(R.id.btn_next);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At step 1 Back leaves the screen; at step 2 it only restores the step-1 layout
                // and button label, keeping the phone and code fields as they were.
                if (step==1) {
                    AppManager.getAppManager().finishActivity(mActivity);
                } else {
                    layoutStep1.setVisibility(View.VISIBLE);
                    layoutStep2.setVisibility(View.GONE);
                    btnNext.setText("下一步");
                    step=1;
                }
            }
        });
        layoutStep1 = findViewById(R.id.layout_step1);
        layoutStep2 = findViewById(R.id.layout_step2);
        tvErrorMsg = (TextView) findViewById(R.id.error_msg);


    }


    private void initLogic() {
        // Created once here; onResume registers this same instance and onDestroy unregisters it.
        notifySmsReceiver = new NotifySmsReceiver();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processStep();
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field again on each tap, because the user may edit the number that
                // came from the previous screen.
                final String phoneNum = etPhone.getText().toString();
                if(TextUtils.isEmpty(phoneNum)){
                    ToastManager.showToast("请输入手机号码");
                } else if (!StringUtils.checkMobile(phoneNum)){
                    ToastManager.showToastNow("请输入正确的手机号码");
                }else{
                    AppLog.d("phonenum" + phoneNum);
                    RequestApi.doFindPassGetCode(FindPassResetActivity.this, "/user/rePassword/sms", phoneNum, new JsonHttpResponseHandler() {
                        // Locks the control and shows a fetching label before the reply arrives,
                        // so repeated taps do not send duplicate requests; each failure path
                        // restores the retry label and clickability.
                        @Override
                        public void onStart() {
                            super.onStart();
                            setLoadingView();
                            tvGetCode.setClickable(false);
                            tvGetCode.setText("正在获取");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            removeLoadingEmptyView();
                            tvGetCode.setText(R.string.tip_get_code_repeat);
                            tvGetCode.setClickable(true);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            removeLoadingEmptyView();
                            tvGetCode.setText(R.string.tip_get_code_repeat);
                            tvGetCode.setClickable(true);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            removeLoadingEmptyView();
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);
                            if ("00".equals(baseResponse.getCode())){
                                ToastManager.showToast("验证码已发送至您的手机");
                                // Starts the 60-to-0 countdown on its own thread; the control
                                // stays locked until BACK_STATE arrives about 61 seconds later.
                                new Thread(new CountDownThread()).start();
                            } else {
                                ToastManager.showToast(baseResponse.getMessage());
                                tvGetCode.setText(R.string.tip_get_code_repeat);
                                tvGetCode.setClickable(true);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Dispatches the shared Next button by step. At step 1 it checks that the phone and code are
     * non-empty and then verifies the code on the server. At step 2 it checks that both passwords
     * are non-empty and equal before submitting. Each failed check shows one toast and stops.
     */
    private void processStep() {
        if (step==1) {
            String phone = etPhone.getText().toString();
            String smsCode = etSms.getText().toString();
            if (TextUtils.isEmpty(phone)){
                ToastManager.showToast("请输入手机号码");
            } else if (TextUtils.isEmpty(smsCode)){
                ToastManager.showToast("请输入手机验证码");
            } else {
                doVerifyCode();
            }

        } else if (step == 2){
            String pwd = etPass.getText().toString();
            String pwdRepeat = etRepeatPass.getText().toString();
            if (TextUtils.isEmpty(pwd)){
                ToastManager.showToast("请输入密码");
            } else if (TextUtils.isEmpty(pwdRepeat)){
                ToastManager.showToast("请再次输入密码");
            } else if (!pwd.equals(pwdRepeat)){
                ToastManager.showToast("密码输入错误");
            } else{
                doSubmit();
            }
        }
    }

    /**
     * Reads the phone and code from the step-1 fields, which keep their values while step 2 is
     * shown, and checks all three values again before posting them.
     */
    private void doSubmit(){
        String phone = etPhone.getText().toString();
        String smsCode = etSms.getText().toString();
        String pwd = etPass.getText().toString();
        if (TextUtils.isEmpty(phone)){
            ToastManager.showToast("请输入手机号码");
        } else if (TextUtils.isEmpty(smsCode)){
            ToastManager.showToast("请输入验证码");
        } else if (TextUtils.isEmpty(pwd)){
            ToastManager.showToast("请输入密码");
        } else {
            RequestApi.doFindPassReset(this,"/user/rePassword/post",phone,pwd,smsCode,new JsonHttpResponseHandler(){
                @Override
                public void onStart() {
                    super.onStart();
                    setLoadingView();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    removeLoadingEmptyView();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    removeLoadingEmptyView();
                }

                // On code "00" the user is sent to LoginActivity, but this screen is not finished
                // here. Any other code only shows the server message and leaves step 2 in place
                // for another attempt.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    removeLoadingEmptyView();
                    Gson gson = new Gson();
                    UserLoginResponse userResponse = gson.fromJson(response.toString(), UserLoginResponse.class);
                    if ("00".equals(userResponse.getCode())){
                        ToastManager.showToast("修改成功!");
                        LoginActivity.goToThisActivity(mActivity);
                    } else {
                        ToastManager.showToast(userResponse.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Asks the server whether the code matches the phone for the password-reset source; only a
     * successful response whose result flag is true moves the UI to step 2.
     */
    private void doVerifyCode(){

        final String smsCode = etSms.getText().toString();

        if(TextUtils.isEmpty(smsCode)) {
            ToastManager.showToast("请输入验证码");
            return;
        }
        final String mobile = etPhone.getText().toString();

        if(TextUtils.isEmpty(mobile)) {
            ToastManager.showToast("请输入手机号码");
            return;
        }

        RequestApi.verifySmsCode(mobile, smsCode, SmsSourceEnums.SMS_SOURCE_REPASSWD, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                setLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                removeLoadingEmptyView();
                Gson gson = new Gson();
                SmsCodeResponse res = gson.fromJson(response.toString(), SmsCodeResponse.class);
                // There are two separate outcomes here: a failing response code shows the server
                // message, while a successful code with a false result means the entered code was
                // rejected.
                if(StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    if(res.isResult()) {
                        layoutStep1.setVisibility(View.GONE);
                        layoutStep2.setVisibility(View.VISIBLE);
                        // The password fields are cleared on every entry to step 2, so going Back
                        // and verifying again starts them empty.
                        etPass.setText("");
                        etRepeatPass.setText("");
                        btnNext.setText("提交");
                        step = 2;
                    } else {
                        ToastManager.showToast("验证码不正确");
                    }
                } else {
                    ToastManager.showToast(res.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                removeLoadingEmptyView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                removeLoadingEmptyView();
            }
        });
    }



    /**
     * Used by the get-code screen to pre-fill the phone field through the "phone" extra that
     * onCreate reads.
     */
    public static void goToThisActivity(Activity activity, String phone) {
        Intent intent = new Intent();
        intent.putExtra("phone",phone);
        intent.setClass(activity,FindPassResetActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens with an empty phone field, since no "phone" extra is set.
     */
    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity,FindPassResetActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers the receiver each time the screen comes to the front; it stays registered
        // through onPause until onDestroy.
        registerSmsReceiver();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterSmsReceiver();
    }


    /**
     * Matches only the action string com.norlatro.app.action_sms_code.
     */
    private void registerSmsReceiver(){
        IntentFilter intentFilter	= new IntentFilter("com.norlatro.app.action_sms_code");
        registerReceiver(notifySmsReceiver, intentFilter);
    }

    /**
     * Unregistering a receiver that is not registered throws, so failures are caught and logged
     * instead of crashing onDestroy.
     */
    private void unRegisterSmsReceiver(){
        try{
            unregisterReceiver(notifySmsReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the intent_extra_sms_code extra into the code field. registerReceiver without a
     * handler delivers on the main thread, so setting etSms directly is allowed.
     */
    public class NotifySmsReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                try{
                    String smsCode = intent.getStringExtra("intent_extra_sms_code");//获取验证码
                    AppLog.i("NotifySmsReceiver: code received");
                    etSms.setText(smsCode);


                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends CHANGE_STATE with i from 60 down to 0, sleeping one second after each, then sends
     * BACK_STATE once after the i == 0 sleep: 61 ticks and about 61 seconds in all. An interrupt
     * only cuts one sleep short, and the loop continues.
     */
    class CountDownThread implements Runnable{

        @Override
        public void run() {
            for (int i=60;i>=0;i--){
                Message msg = new Message();
                msg.what = CHANGE_STATE;
                msg.obj = i;
                timeHandler.sendMessage(msg);
                try{
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }

                if (i==0){
                    Message msg2 = new Message();
                    msg2.what = BACK_STATE;
                    timeHandler.sendMessage(msg2);
                }

            }
        }
    }

    /**
     * Returns the same page name as the get-code screen.
     */
    @Override
    public String getPageName() {
        return "找回密码";
    }



}
