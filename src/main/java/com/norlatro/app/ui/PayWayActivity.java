/*
 * Payment screen for one item: it shows the price, lists the payment methods the server returns,
 * and shows how much of the user's balance can be deducted. Price, mobile and item id arrive as
 * intent extras. Balance and methods are fetched in parallel by initData. Tapping a method row
 * stores its PaymentModel, and submitting needs one. If ExchangeActivity has already created an
 * order, that order id is reused. Otherwise loadOrderTask submits a new order. Either path opens a
 * web page at the method's post URL with the order id appended, then closes this screen.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.iface.PasswordChangedListener;
import com.norlatro.app.model.AccountModel;
import com.norlatro.app.model.BasicOrderModel;
import com.norlatro.app.model.PaymentModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.AccountResponse;
import com.norlatro.app.response.OrderResponse;
import com.norlatro.app.response.PaymentResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.PasswordDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayWayActivity extends BaseActivity implements View.OnClickListener {
       
    /**
     * Amount due in currency units, read as a float extra defaulting to 0, and also the upper
     * limit for the deduction tip.
     */
    private float mPayPrice;
    private String mMobile;
    private String mItemId;
    private String mPaymentId;
    private String mOrderId;
    private PaymentModel paymentModel;
    /**
     * mViews holds one selection icon per payment row added, so resetViews can clear all of them
     * at once.
     */
    private List<PaymentModel> mList = new ArrayList<PaymentModel>();
    private List<View> mViews = new ArrayList<View>();
    
    /**
     * Balance figures in units of one hundredth of the displayed amount; updateExchangeTip divides
     * by 100 to convert them.
     */
    private int tbExchange;
    private int tbBalance;
    private int tbEarn;
    private String payPwd;
    
    private String postUrl;
    
    private LinearLayout mLayoutOtherPay;
    private TextView tvExchange;
    private TextView tvPayPrice;
    private TextView tvOtherPayValue;
    private TextView tvExTip;
    private View layoutExchange;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way);
        initView();
        initData();
    }
    
    private void initView() {
        
        setTitleName("订单支付");
        
        tvPayPrice = (TextView) findViewById(R.id.tv_pay_price);
        
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        
        mLayoutOtherPay = (LinearLayout) findViewById(R.id.layout_other_pay);
        
        tvOtherPayValue = (TextView) findViewById(R.id.tv_other_pay_value);
        
        tvExchange = (TextView) findViewById(R.id.et_exchange);
        
        layoutExchange = findViewById(R.id.layout_exchange);
        
        tvExTip = (TextView) findViewById(R.id.tv_ex_tip);
    }
    
    private void initData() {
        // The price is formatted once through StringUtils.replaceUseLessZero and shown in both the
        // total and the remaining-to-pay fields.
        mPayPrice = getIntent().getFloatExtra("intent_extra_value", 0);
        mMobile = getIntent().getStringExtra("intent_extra_NAME");
        mItemId = getIntent().getStringExtra("intent_extra_itemid");
        mPaymentId = getIntent().getStringExtra("intent_extra_paymentid");
        
        String strPrice = String.valueOf(mPayPrice);
        strPrice = StringUtils.replaceUseLessZero(strPrice);
        
        tvPayPrice.setText(strPrice + "元");
        tvOtherPayValue.setText(strPrice + "元");
        
        // Both requests are asynchronous and independent; the balance reply only sets tbBalance
        // and the tip, while the methods reply only adds rows, so the order they arrive in does
        // not matter.
        loadUserAccount();
        
        getPaymentTask();
    }
    
    private void getUserAccount() {
        // Fills all three balance fields from the cached account rather than from the network, and
        // updates the tip only when a cached account exists.
        AccountModel model = DataCachePreference.getInstance(mContext).getAccount();
        if (model != null) {
            tbBalance = model.getTbBalance();
            tbEarn = model.getTbEarn();
            tbExchange = model.getTbExchange();
            updateExchangeTip();
        }
    }
    
    private void updateExchangeTip() {
        if (tbBalance > 0) {
            // The tip shows the smaller of balance and price: balance 350 with price 2.0 gives
            // min(3.5, 2.0) = 2.0.
            float value = (float) tbBalance / 100;
            float canExMin = Math.min(value, mPayPrice);
            String tip = "您的通宝可抵扣" + canExMin + "元";
            tvExTip.setText(tip);
        } else {
            tvExchange.setHint("您的通宝可抵扣0.0元");
        }
    }
    
    private void getPaymentTask() {
        RequestApi.findPayment(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.d(response.toString());
                Gson gson = new Gson();
                PaymentResponse res = gson.fromJson(response.toString(), PaymentResponse.class);
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    List<PaymentModel> list = res.getResult();
                    if (list != null && list.size() > 0) {
                        int count = list.size();
                        // Every row except the last gets a divider: with 3 methods rows 0 and 1
                        // show a line and row 2 does not, and a single method shows none.
                        for (int i = 0 ; i < list.size() ; i++) {
                            boolean isLine = false;
                            if (count > 1 && i < count - 1) {
                                isLine = true;
                            }
                            PaymentModel model = list.get(i);
                            addPaymentView(model, isLine);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                AppLog.d("xxxx", responseString);
            }
        });
    }
    
    private void addPaymentView(PaymentModel paymentModel, boolean isLine) {
        View v = View.inflate(mContext, R.layout.layout_payway_item, null);
        TextView tvPayName = (TextView) v.findViewById(R.id.tv_pay_name);
        View lineView = v.findViewById(R.id.space_line);
        if (isLine) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
        
        ImageView ivPay = (ImageView) v.findViewById(R.id.ic_pay);
        final String paymentId = paymentModel.getPaymentId();
        // Only the ids alipay and weixin get an icon; any other id keeps the layout's default
        // image.
        if (!TextUtils.isEmpty(paymentId)) {
            if (paymentId.equals("alipay")) {
                ivPay.setBackgroundResource(R.drawable.pay_alipay);
            } else if (paymentId.equals("weixin")) {
                ivPay.setBackgroundResource(R.drawable.pay_weixin);
            }
        }
        final ImageView icPayWay = (ImageView) v.findViewById(R.id.ic_pay_way);
        mViews.add(icPayWay);
        tvPayName.setText(paymentModel.getPaymentName());
        // The model is stored as the row's tag, and the click handler reads it back from the
        // clicked view.
        v.setTag(paymentModel);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentModel pModel = (PaymentModel) v.getTag();
                // All icons are cleared before the clicked one is updated, so at most one method
                // shows as selected, and paymentModel follows the clicked row.
                resetViews();
                if (icPayWay.isSelected()) {
                    icPayWay.setSelected(false);
                } else {
                    PayWayActivity.this.paymentModel = pModel;
                    icPayWay.setSelected(true);
                }
            }
        });
        
        // Each row is 90 pixels high and full width; the container padding is set again on every
        // row added, with the same values each time.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
        mLayoutOtherPay.setPadding(25, 0, 25, 0);
        mLayoutOtherPay.addView(v, lp);
    }
    
    private void resetViews() {
        for (View v : mViews) {
            v.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and request code 10020 matches the one passed
        // to ExchangeActivity in onClick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // result of ExchangeActivity
                case 10020:
                    BasicOrderModel model = (BasicOrderModel) data.getSerializableExtra("intent_extra_object");
                    if (model != null) {
                        double payPrice = model.getPayPrice();
                        tvOtherPayValue.setText(payPrice + "元");
                        int tbPay = model.getPayTb();
                        // The deducted amount arrives in hundredths, so payTb 250 shows as 2.5.
                        tvExchange.setText((float) tbPay / 100 + "元");
                        layoutExchange.setClickable(false);
                        // Storing the order id here makes goToPay open the payment page for this
                        // order instead of submitting a new one, and the balance is reloaded
                        // because the deduction has reduced it.
                        mOrderId = model.getOrderId();
                        loadUserAccount();
                    }
                    break;
            }
        }
    }
    
    public void loadUserAccount() {
        RequestApi.getUserAccount(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.d(response.toString());
                Gson gson = new Gson();
                AccountResponse res = gson.fromJson(response.toString(), AccountResponse.class);
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    AccountModel am = res.getResult();
                    if (am != null) {
                        // Only tbBalance is refreshed from the server; tbEarn and tbExchange are
                        // set only by getUserAccount.
                        tbBalance = am.getTbBalance();
                        updateExchangeTip();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
    
    private void showPasswordDialog() {
        PasswordDialog pswDialog = new PasswordDialog.Builder(mActivity).setOnPasswordChangedListener(new PasswordChangedListener() {
            @Override
            public void onTextChanged(PasswordDialog dialog, String text) {
                
            }
            @Override
            public void onInputFinish(PasswordDialog dialog, String text) {
                // Empty input keeps the dialog open; otherwise the dialog is closed, the text is
                // kept in payPwd and the order is submitted.
                if (!TextUtils.isEmpty(text)) {
                    dialog.dismiss();
                    payPwd = text;
                    loadOrderTask();
                }
            }
        }).create();
        pswDialog.show();
    }
    
    private void loadOrderTask() {
        // Submits with the chosen method's payment id and no deduction. payPwd is
        // not sent.
        RequestApi.orderSubmit(mMobile, mItemId, "0", "", paymentModel.getPaymentId(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.d(response.toString());
                Gson gson = new Gson();
                OrderResponse res = gson.fromJson(response.toString(), OrderResponse.class);
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    BasicOrderModel order = res.getResult();
                    if (order != null) {
                        mOrderId = order.getOrderId();
                        // The payment page address is the method's post URL with the order id as
                        // the oid query, so order 42 gives the post URL followed by ?oid=42.
                        String payUrl = paymentModel.getPostUrl() + "?oid=" + mOrderId;
                        WebViewActivity.goToThisActivity(mContext, payUrl, "支付");
                        AppManager.getAppManager().finishActivity(mActivity);
                    }
                } else {
                    // A rejected submission shows the server message with the code appended
                    // directly after it.
                    ToastManager.showToast(res.getMessage() + res.getCode());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                AppLog.d("xxxx", responseString);
            }
        });
    }
    
    /**
     * Puts price, mobile and item id under the keys initData reads.
     */
    public static void goToThisActivity(Activity activity, String mobile, String itemId, float price) {
        Intent intent = new Intent();
        intent.setClass(activity, PayWayActivity.class);
        intent.putExtra("intent_extra_value", price);
        intent.putExtra("intent_extra_NAME", mobile);
        intent.putExtra("intent_extra_itemid", itemId);
        activity.startActivity(intent);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                goToPay();
                break;
            case R.id.layout_exchange:
                // The exchange screen opens only when there is a positive balance to deduct, with
                // 10020 as the request code handled in onActivityResult.
                if (tbBalance > 0) {
                    ExchangeActivity.goToThisActivityForResult(mActivity, mMobile, mItemId, mPayPrice, 10020);
                }
                break;
            default:
                break;
        }
    }
    
    private void goToPay() {
        
        // Nothing happens until a payment method row has been tapped.
        if (paymentModel == null) {
            ToastManager.showToast("请选择支付方式");
            return;
        }
        
        // An order created by the exchange flow is paid directly; without one, loadOrderTask
        // submits a new order first and then opens the same page.
        if (!TextUtils.isEmpty(mOrderId)) {
            if (paymentModel != null) {
                String payUrl = paymentModel.getPostUrl() + "?oid=" + mOrderId;
                WebViewActivity.goToThisActivity(mContext, payUrl, "支付");
                AppManager.getAppManager().finishActivity(mActivity);
            }
        } else {
            loadOrderTask();
        }
    }

    @Override
    public String getPageName() {
        return "订单支付";
    }
}
