/*
 * Collects a bank card number to bind it to the merchant account for withdrawals. The holder's
 * name and mobile come from intent extras when a name is passed, and otherwise from a user-info
 * request. Submitting checks the number was typed twice identically, sends it, and on code "00"
 * opens a success screen and finishes this form. Any other code shows the server's message.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.R;
import com.norlatro.app.model.MerchantUser;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.MerchantUserResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商家界面 ==> 提现 -> 绑定银行卡
 *
 */

public class MerchantAddBankActivity extends BaseActivity implements View.OnClickListener {

    private EditText inputBankName, inputCardNumber, inputCardNumberAgain;
    /**
     * Display-only fields; their text is not sent with the bind request.
     */
    TextView inputName, inputMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_add_bank);

        inputName = (TextView) findViewById(R.id.input_name);
        inputMobile = (TextView) findViewById(R.id.input_mobile);
        inputBankName = (EditText) findViewById(R.id.input_bankname);
        inputCardNumber = (EditText) findViewById(R.id.input_card);
        inputCardNumberAgain = (EditText) findViewById(R.id.input_card_repeat);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // A non-empty name extra skips the network request; the mobile extra is only read in that
        // case.
        String username = getIntent().getStringExtra("key_username");
        if (!TextUtils.isEmpty(username)) {
            inputName.setText(username);

            String mobile = getIntent().getStringExtra("key_mobile");
            if (!TextUtils.isEmpty(mobile))
                inputMobile.setText(mobile);

        } else { // 加载信息
            // Without a name extra both fields are filled from the server response instead.
            loadUserInfo();
        }
    }

    // 信息
    private void loadUserInfo() {

        RequestApi.merchantUserInfo(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Gson gson = new Gson();
                MerchantUserResponse res = gson.fromJson(response.toString(), MerchantUserResponse.class);
                if ("00".equals(res.getCode())) {
                    MerchantUser user = res.getResult();
                    String username = user.getContactsName();
                    String mobile = user.getContactsMobile();
                    // Empty server values leave the field unchanged, so a missing mobile does not
                    // clear it.
                    if (!TextUtils.isEmpty(username))
                        inputName.setText(username);

                    if (!TextUtils.isEmpty(mobile))
                        inputMobile.setText(mobile);
                }
            }
        });
    }

    /**
     * Launched with known contact details so the form shows them without loading.
     */
    public static void goToThisActivity(Activity activity, String username, String mobile) {

        Intent intent = new Intent();
        intent.setClass(activity, MerchantAddBankActivity.class);
        intent.putExtra("key_username", username);
        intent.putExtra("key_mobile", mobile);
        activity.startActivity(intent);
    }

    /**
     * Launched without extras, which makes onCreate call loadUserInfo.
     */
    public static void goToThisActivity(Activity activity) {

        Intent intent = new Intent();
        intent.setClass(activity, MerchantAddBankActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_submit:
                doSubmit();
                break;

            case R.id.btn_back:
                AppManager.getAppManager().finishActivity();
                break;

            default:
                break;
        }
    }

    // 提交
    private void doSubmit() {

        // The checks run in order and stop at the first failure: empty number, empty repeat, then
        // mismatch.
        String banknum = inputCardNumber.getText().toString();
        if (TextUtils.isEmpty(banknum)) {
            ToastManager.showToast("请输入银行卡号");
            return;
        }
        String banknumagain = inputCardNumberAgain.getText().toString();
        if (TextUtils.isEmpty(banknumagain)) {
            ToastManager.showToast("请再次输入银行卡号");
            return;
        }
        // Exact string comparison, so "6222 01" and "622201" count as different.
        if (!banknum.equals(banknumagain)) {
            ToastManager.showToast("两次输入银行卡号不一致");
            return;
        }

        // Only the first card number is sent; the other fields are not part of the request.
        RequestApi.merchantAddBank(null, banknum,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            Gson gson = new Gson();
                            BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);
                            if ("00".equals(res.getCode())) {

                                // Opens the success screen with its title, message, icon and
                                // button text.
                                MerchantSuccessActivity.goToThisActivity(mActivity,
                                        "绑卡成功",
                                        "恭喜您已绑卡成功",
                                        "",
                                        R.drawable.ic_bindbank_success,
                                        "再逛一逛",
                                        "");
                                // Finishing right after starting the success screen removes this
                                // form from the back stack.
                                AppManager.getAppManager()
                                        .finishActivity(mActivity); // 返回到提现

                            } else {
                                // A non-"00" code shows the server's message text as a toast.
                                ToastManager.showToast(res.getMessage());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
