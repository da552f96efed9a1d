/*
 * Confirms a withdrawal that an earlier screen prepared. The WithdrawModel passed in the intent
 * fills the bank, amount and logo views, and a separate merchant-info request fills the masked
 * contact name. The submit button posts the withdrawal. The submitting flag is shared between
 * doSubmit and the request's onFinish, so repeated taps do not send the request twice. A "00"
 * reply opens the success screen and finishes this one; any other reply leaves the user here with
 * the server's message.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.MerchantUser;
import com.norlatro.app.model.WithdrawModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.MerchantUserResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.ConnectityUtils;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 确认提现.
 */
public class MerchantWithdrawRequestActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBankname; // 银行名称
    private TextView tvUsername; // 姓名
    private TextView tvWithdrawAmount; // 提现金额
    private ImageView bankLogo;

    /**
     * Set once in init from the intent extra. It is null when the caller passed no model; then the
     * views keep their layout text and submit does nothing.
     */
    private WithdrawModel withdrawModel;

    /**
     * Set from the network check just before the request is sent, and cleared only in that
     * request's onFinish.
     */
    private boolean submitting; // 提现请求进行中

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_withdraw_rqt);
        init();
    }

    private void init() {
        tvBankname = (TextView) findViewById(R.id.tv_bankname);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvWithdrawAmount = (TextView) findViewById(R.id.tv_total_amount);
        bankLogo = (ImageView) findViewById(R.id.bank_logo);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_withdraw_record).setOnClickListener(this);

        // The key must match the one goToThisActivity writes; a missing extra yields null.
        withdrawModel = (WithdrawModel) getIntent().getSerializableExtra("intent_extra_value");

        if (withdrawModel != null) {
            // Shows the bank name followed by the card tail in brackets; for example, a tail of
            // 1234 gives "…(尾号1234)".
            String bankname = withdrawModel.getBankName() + "(尾号" + withdrawModel.getBankCardTail() + ")";
            String shopName = withdrawModel.getPartnerName();
            tvBankname.setText(bankname);

            // The amount string is shown as given; doSubmit parses this same string again before
            // sending.
            String money = withdrawModel.getSubmissionMoney();
            tvWithdrawAmount.setText(money);

            String banklogoUrl = withdrawModel.getBankImageUrl();
            if (!TextUtils.isEmpty(banklogoUrl)) {
                AsyncImage.displayImage(banklogoUrl, bankLogo);
            }
        }

        // Runs whether or not a model was passed; the name row is filled only when the reply
        // arrives.
        loadUserInfo();
    }

    private void loadUserInfo() {
        RequestApi.merchantUserInfo(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Gson gson = new Gson();
                MerchantUserResponse res = gson.fromJson(response.toString(), MerchantUserResponse.class);
                try {
                    // Only code "00" fills the name; any other code leaves the row unchanged.
                    if ("00".equals(res.getCode())) {
                        MerchantUser user = res.getResult();
                        String username = user.getContactsName();
                        if (!TextUtils.isEmpty(username)) {
                            // Keeps the first character and masks the rest by length: "ABC"
                            // becomes "A**", "AB" becomes "A*", and a one-character "A" also
                            // becomes "A*".
                            String tmp = username.substring(0, 1) + (username.length() > 2 ? "**" : "*");
                            tvUsername.setText(tmp);
                        }
                    }
                } catch (Exception ex) {
                    // A null result or a null field lands here and leaves the name row as it was.
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void goToThisActivity(Activity activity, WithdrawModel model) {
        Intent intent = new Intent();
        intent.setClass(activity, MerchantWithdrawRequestActivity.class);
        Bundle b = new Bundle();
        // Uses the same key that init reads back; putSerializable requires WithdrawModel to be
        // Serializable.
        b.putSerializable("intent_extra_value", model);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: // 提交
                doSubmit();
                break;

            case R.id.btn_back: // 返回
                AppManager.getAppManager().finishActivity();
                break;

            case R.id.tv_withdraw_record: // 提现记录
                MerchantWithdrawListActivity.goToThisActivity(mActivity);
                break;
        }
    }

    /**
     * Sends the withdrawal only when a model was passed in. A tap while a request is in flight is ignored.
     */
    private void doSubmit() {
        if (withdrawModel != null && !submitting) {
            try {
                String money = withdrawModel.getSubmissionMoney();
                // The amount string is parsed as a float. An amount below 10 is stopped here.
                // Text that cannot be parsed lands in the NumberFormatException handler and sends
                // nothing.
                if (Float.valueOf(money) < 10F) {
                    // For example, "9.99" stops at this toast, while "10" or "10.00" goes on to
                    // the network check.
                    ToastManager.showToast("提现金额不能低于10元");
                    return;
                }

                // Without a network HttpHelper sends nothing and no onFinish comes, so a later tap
                // may try again.
                submitting = ConnectityUtils.isNetworkConnected(mContext);

                // The amount is sent as the model's original string, not the parsed float, so the
                // server receives the text exactly as the model holds it.
                RequestApi.merchantWithdraw(withdrawModel.getBankName(), withdrawModel.getBankCard(),
                        withdrawModel.getSubmissionMoney(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        // Only "00" opens the result page; any other code shows the server's message.
                        BaseResponse res = new Gson().fromJson(response.toString(), BaseResponse.class);
                        if (!"00".equals(res.getCode())) {
                            ToastManager.showToast(res.getMessage());
                            return;
                        }
                        // The success page is started first and this screen finished after it, so
                        // going back from the success page does not return to this confirmation.
                        MerchantSuccessActivity.goToThisActivity(mActivity,
                                "提现成功", "提交成功",
                                "我们将在一个工作日内完成提款审核",
                                R.drawable.ic_withdraw_success,
                                "返回首页", "");

                        AppManager.getAppManager().finishActivity(mActivity);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and failure, so a later tap can submit again.
                        submitting = false;
                    }
                });
            } catch (NumberFormatException ex) {
                // Text such as "" or "abc" ends here; nothing is sent and submitting stays
                // unchanged.
                ex.printStackTrace();
            }

        }
    }
}
