/*
 * Collects a phone number, checks it locally, and asks the server through
 * RequestApi.doFindPassGetCode to send a password-reset SMS code. Empty or malformed numbers stop
 * at a toast before any request is sent. The request handler shows the loading view on start and
 * removes it on every outcome. Only when the parsed reply carries code "00" does it hand the same
 * number to FindPassResetActivity. On failure or any other code it restores the button label and
 * clickability so the user can retry.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.custom.view.MyButton;
import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.LoginEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 找回密码获取短信界面
 */
public class FindPassGetCodeActivity extends BaseActivity{
    /**
     * Phone number input; its text is read only when the button is tapped, not cached.
     */
    private         LoginEditText       etAccount;
    private         MyButton            btnGetCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register_step1);
        setTitleName("找回密码");
        initView();
        initLogic();
    }


    /**
     * Binds the two views and makes the left title button close this screen through AppManager
     * rather than a plain finish().
     */
    private void initView() {
        btnGetCode = (MyButton) findViewById(R.id.btn_getcode);
        etAccount = (LoginEditText) findViewById(R.id.et_account);
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
    }

    private void initLogic() {

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured as final so the async success callback forwards exactly the number that
                // was sent, even if the field changes while the request runs.
                final String phone = etAccount.getText().toString();
                if (TextUtils.isEmpty(phone)){
                    ToastManager.showToastNow("请输入手机号码");
                } else if (!StringUtils.checkMobile(phone)){
                    ToastManager.showToastNow("请输入正确的手机号码");
                } else{
                    // Two onFailure overloads are overridden because the handler reports non-JSON
                    // and JSON error bodies through different callbacks; both undo the loading
                    // state the same way.
                    RequestApi.doFindPassGetCode(FindPassGetCodeActivity.this, "/user/rePassword/sms", phone, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            setLoadingView();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            removeLoadingEmptyView();
                            btnGetCode.setText(R.string.tip_get_code);
                            btnGetCode.setClickable(true);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            removeLoadingEmptyView();
                            btnGetCode.setText(R.string.tip_get_code);
                            btnGetCode.setClickable(true);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            removeLoadingEmptyView();
                            Gson gson = new Gson();
                            BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);
                            // Any code other than "00", including a null code, shows the server
                            // message and leaves the user on this screen to retry.
                            if ("00".equals(baseResponse.getCode())){
                                FindPassResetActivity.goToThisActivity(FindPassGetCodeActivity.this, phone);
                            } else {
                                ToastManager.showToast(baseResponse.getMessage());
                                btnGetCode.setText(R.string.tip_get_code);
                                btnGetCode.setClickable(true);
                            }

                        }
                    });
                }


            }
        });

    }





    /**
     * Pairs with onPause so the analytics SDK can time how long this page is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }





    /**
     * Launches without extras; this screen needs no input from its caller.
     */
    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FindPassGetCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "找回密码";
    }
}
