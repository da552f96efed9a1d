/*
 * Shows the details of one recharge order. goToThisActivity puts the order id into the intent
 * under "key_id". init reads that id back, binds the views and calls loadData. loadData fetches
 * the order asynchronously and parses the JSON with Gson. Only when StringUtils.isRepsonseSuccess
 * accepts the response code is the result stored in mOrder and copied into the views by updateUI.
 * For most fields, an empty or zero value leaves the layout's own text in place.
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
import com.norlatro.app.model.RechargeOrderModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.RechargeOrderResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class RechargeOrderDetailActivity extends BaseActivity {

    /**
     * Set only from an accepted detail response; it stays null until then, and updateUI does
     * nothing while it is null.
     */
    private RechargeOrderModel mOrder;
    private int orderId;
    private TextView tvTbValue;
    private TextView tvPayMoney;
    private TextView tvPayType;
    private TextView tvPayDesc;
    private TextView tvOrderNo;
    private TextView tvCreateTime;
    private ImageView ivPayIcon;
    private TextView tvCategory;
    private TextView tvPayTitle;
    private TextView tvMoney;
    private TextView tvPayMethod;
    private View layoutPaymethod;
    private TextView tvMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_order_detail);
        init();
    }

    private void init() {
        setTitleName("充值中心订单详情");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });

        // The key must match the one written by goToThisActivity; with no extra the id defaults to
        // 0, and that 0 is still sent in the request.
        orderId = getIntent().getIntExtra("key_id", 0);

        tvTbValue = (TextView)findViewById(R.id.tv_tb_value);
        tvPayMoney = (TextView)findViewById(R.id.tv_pay_money);
        tvPayType = (TextView)findViewById(R.id.tv_pay_type);
        tvPayDesc = (TextView)findViewById(R.id.tv_pay_desc);
        tvOrderNo = (TextView)findViewById(R.id.tv_order_no);
        tvCreateTime = (TextView)findViewById(R.id.tv_create_time);
        ivPayIcon = (ImageView)findViewById(R.id.iv_pay_icon);
        tvCategory = (TextView)findViewById(R.id.tv_pay_category);
        tvPayTitle = (TextView)findViewById(R.id.tv_pay_title);
        tvMoney = (TextView)findViewById(R.id.tv_money);
        tvPayMethod = (TextView)findViewById(R.id.tv_pay_method);
        layoutPaymethod = findViewById(R.id.layout_paymethod);
        tvMobile = (TextView)findViewById(R.id.tv_mobile);
        // Every view is bound before loadData starts, because updateUI writes to them from the
        // response callback once the request returns.
        loadData();
    }

    private void loadData(){
        RequestApi.getRechargeOrderDetail(orderId, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Gson gson = new Gson();
                        // Gson maps the whole JSON body onto RechargeOrderResponse; a malformed
                        // body makes fromJson throw before any view is touched.
                        RechargeOrderResponse res = gson.fromJson(response.toString(), RechargeOrderResponse.class);
                        
                        // When the code check fails, mOrder keeps its previous value and no view
                        // is updated.
                        if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                            mOrder = res.getResult();
                            updateUI();
                        } 
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Only the superclass handling runs, so after a network or HTTP failure
                        // the screen keeps its layout defaults.
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                }
        );
    }

    /**
     * Each text field is written only when its value is non-empty or positive, so placeholder text
     * survives missing data.
     */
    private void updateUI() {
        if(mOrder != null){
            String category = mOrder.getCategory();
            if(!TextUtils.isEmpty(category)){
                tvCategory.setText(category);
            }

            // A positive coin payment is shown with its fee added: tbPay 100 and tbFee 2 display
            // 102. When tbPay is 0 or below, the fee is ignored and the raw value is shown.
            int tbPay = mOrder.getTbPay();
            int tbfee = mOrder.getTbFee();
            
            // 手续费
            if(tbPay > 0){
                tbPay = tbPay + tbfee;
            }
            
            // Unlike most fields, this one is always written, so a zero payment displays as 0.
            tvTbValue.setText("" + tbPay);
            
            String payMoney = mOrder.getMoneyPay();
            if(!TextUtils.isEmpty(payMoney)){
                tvPayMoney.setText("￥ " + payMoney );
            }
            
            String orderAmount = mOrder.getOrderAmount();
            if(!TextUtils.isEmpty(orderAmount)){
                tvMoney.setText("￥ " + orderAmount);
            }
            
            String subject = mOrder.getSubject();
            if(!TextUtils.isEmpty(subject)){
                tvPayTitle.setText(subject);
            }
            
            String desc = mOrder.getSubject();
            if(!TextUtils.isEmpty(desc)){
                tvPayDesc.setText(desc);
            }
            
            long createTime = mOrder.getCreateTime();
            // Zero or negative times are treated as absent. Otherwise the value is read as epoch
            // milliseconds, and in the Android pattern kk is the hour of day from 1 to 24.
            if(createTime > 0){
                CharSequence strTime = DateFormat.format("yyyy-MM-dd kk:mm", createTime);
                tvCreateTime.setText(strTime);
            }
            
            // The mobile and QQ lines share tvMobile. The QQ text is written second, so when both
            // are present the QQ number is what stays on screen.
            String mobile = mOrder.getMobile();
            if(!TextUtils.isEmpty(mobile)){
                tvMobile.setText("手机号: " + mobile);
            }
            
            String qq = mOrder.getQq();
            if(!TextUtils.isEmpty(qq)){
                tvMobile.setText("QQ号: " + qq);
            }
            
            // This local shadows the orderId field, so the order number shown is the id returned
            // by the server.
            int orderId = mOrder.getId();
            tvOrderNo.setText(orderId+"");
            String icUrl =  mOrder.getIconUrl();
            if(!TextUtils.isEmpty(icUrl)){
                // ImageLoader fills ivPayIcon asynchronously; without a URL the image view keeps
                // its layout default.
                ImageLoader.getInstance().displayImage(icUrl, ivPayIcon); 
            }
            
            String payMethod = mOrder.getPayMethod();
            if(!TextUtils.isEmpty(payMethod)){
                // The String switch compares with equals, and codes not listed fall to default and
                // leave tvPayMethod unchanged. Some codes share a label: swift shows the same text
                // as weChat, and ecPay and umPay show the same text as each other.
                switch (payMethod) {
                    case "alipayWap": // 支付宝
                        tvPayMethod.setText("支付宝");
                        break;
    
                    case "weChat": // 微信
                        tvPayMethod.setText("微信");
                        break;
                        
                    case "alipayPc": // 支付宝PC端
                        tvPayMethod.setText("支付宝PC端");
                        break;
                    case "weixinScanPay": // 微信扫码
                        tvPayMethod.setText("微信扫码");
                        break;
                    case "alipayApp": // 支付宝APP
                        tvPayMethod.setText("支付宝APP");
                        break;
                    case "weixinApp": // 微信APP
                        tvPayMethod.setText("微信APP");
                        break;
                    case "swift": // 微信SWIFT
                        tvPayMethod.setText("微信");
                        break;
                    case "tongbao":
                        // For tongbao the whole pay-method row is hidden instead of being given a
                        // label.
                        layoutPaymethod.setVisibility(View.GONE);
                        break;
                    case "ecPay":
                        tvPayMethod.setText("移动电子券支付");
                        break;
                    case "umPay":
                        tvPayMethod.setText("移动电子券支付");
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Entry point for other screens; the id given here is the one init reads back and requests.
     */
    public static void goToThisActivity(Activity activity, int id){
        Intent intent = new Intent();
        intent.setClass(activity, RechargeOrderDetailActivity.class);
        intent.putExtra("key_id", id);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "充值账单详情";
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the Umeng analytics SDK can track time spent on
        // this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
