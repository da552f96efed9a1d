/*
 * Shows one bill entry passed in through the intent. init binds the views and calls updateUI,
 * which sets the amount sign, status text, type, description, creation time, transaction id and
 * icon from the OrderModel. loadData fetches the entry again by transaction id and replaces
 * mOrder, but it does not redraw; updateUI has to run afterwards for the views to change. Page
 * resume and pause are reported to the Umeng analytics agent.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.OrderModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.OrderDetailResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 账单详情.
 */
public class OrderDetailActivity extends BaseActivity {

    private TextView tvOrderStatus;
    private TextView tvTbValue;
    private TextView tvPayType;
    private TextView tvPayDesc;
    private TextView tvOrderNo;
    private TextView tvCreateTime;

    private ImageView ivPayIcon;

    /**
     * Null when the caller passed no extra; updateUI then leaves every view with its layout text.
     */
    private OrderModel mOrder; // 账单实体

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_detail);
        init();
    }

    private void init() {
        setTitleName("账单详情");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });

        // The key must match the one goToThisActivity writes.
        mOrder = (OrderModel) getIntent().getSerializableExtra("intent_extra_object");
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvTbValue = (TextView) findViewById(R.id.tv_tb_value);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvPayDesc = (TextView) findViewById(R.id.tv_pay_desc);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        ivPayIcon = (ImageView) findViewById(R.id.iv_pay_icon);

        updateUI();
    }

    /**
     * load order details
     */
    private void loadData() {
        // Requires mOrder to be set; the int transaction id is sent as a string.
        String transId = String.valueOf(mOrder.getTransId());
        RequestApi.getOrderDetail(transId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Gson gson = new Gson();
                OrderDetailResponse res = gson.fromJson(response.toString(), OrderDetailResponse.class);
                // StringUtils judges the code and is given the activity; on any other code, mOrder
                // keeps its old value.
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    mOrder = res.getResult();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

    }

    /**
     * update Order details
     */
    private void updateUI() {
        if (mOrder != null) {
            int tb = mOrder.getTb();
            // ORDERPAY entries show as money out with "-", and every other type as "+"; for
            // example, tb 50 shows "-50" or "+50". getTransType must not be null here.
            if (mOrder.getTransType().equals("ORDERPAY")) {
                tvTbValue.setText("-" + tb);
            } else {
                tvTbValue.setText("+" + tb);
            }

            String status = mOrder.getStatusText();
            // An empty status text shows 交易成功 and any non-empty text shows 等待处理; the server's own
            // status text is never displayed.
            if (TextUtils.isEmpty(status)) {
                tvOrderStatus.setText("交易成功");
            } else {
                tvOrderStatus.setText("等待处理");
            }

            String payType = mOrder.getOrderType();
            if (!TextUtils.isEmpty(payType)) {
                tvPayType.setText(payType);
            }

            String desc = mOrder.getDescText();
            if (!TextUtils.isEmpty(desc)) {
                tvPayDesc.setText(desc);
            }

            long createTime = mOrder.getCreateTime();
            // The value is taken as epoch milliseconds; zero or a negative value leaves the
            // layout's text. In this Android formatter, kk is the 1–24 hour field.
            if (createTime > 0) {
                String strTime = android.text.format.DateFormat.format("yyyy-MM-dd kk:mm", createTime).toString();
                tvCreateTime.setText(strTime);
            }

            int orderId = mOrder.getTransId();
            // Concatenating with "" makes the int into text; setText(int) would treat it as a
            // resource id instead.
            tvOrderNo.setText("" + orderId);

            String icUrl = mOrder.getIconUrl();
            if (!TextUtils.isEmpty(icUrl)) {
                // Skipped for an empty URL, so the layout's default image stays.
                ImageLoader.getInstance().displayImage(icUrl, ivPayIcon);
            }
        }
    }

    public static void goToThisActivity(Activity activity, OrderModel orderModel) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("intent_extra_object", orderModel);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can record the time spent on this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getPageName() {
        return "账单详情";
    }

}
