/*
 * Shows the merchant home screen: today's income, real-name certification status, a receipt QR
 * code, a banner carousel and a scrolling list of arrival notices. Each time the screen resumes it
 * sends four independent asynchronous requests, and their handlers fill in the views directly. The
 * certification handler stores the returned status string in certify, and later clicks on withdraw
 * and go-to-certify read that shared state. Pull-down refresh re-sends three of the four requests,
 * and the today-income request alone closes the refresh indicator. Banner auto-scroll is started
 * by the banner response and stopped in onStop.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norlatro.app.R;
import com.norlatro.app.adapter.BannerInfinitePagerAdapter;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.model.NotifyText;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.MCertifyResponse;
import com.norlatro.app.response.MTodayIncomeResponse;
import com.norlatro.app.response.NotifyTextResponse;
import com.norlatro.app.response.ZZBModelResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.norlatro.app.view.MAlertDialog;
import com.norlatro.app.view.VerticalTextSwicher;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商家界面
 *
 */

public class MerchantActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvIncome;
    private ImageView ivQrcode, ivBanner;
    private TextView tvCertifyTip, tvGotoCertify;

    /**
     * Container for the certification tip and link; the in-progress and failed states make it
     * visible and the certified state hides it.
     */
    private View layoutCertify;

    /**
     * Read only by the banner click case, which needs it non-null and carrying a non-empty link
     * URL before it opens a page.
     */
    private HomeItemModel banner;
    private InfiniteViewPager bannerPager;
    private BannerInfinitePagerAdapter mBannerPagerAdapter;

    /**
     * Its pull-down listener reloads data, and the today-income handler's onFinish ends the
     * refresh animation.
     */
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private VerticalTextSwicher textSwicher;

    /**
     * Read once in initView from UserPreferences; a value of 0 makes the QR code click do nothing.
     */
    private int userid;
    private boolean isCertified = false;

    /**
     * Last status string from a successful certification response; it stays empty until one
     * arrives, and while empty the withdraw and go-to-certify clicks are ignored.
     */
    private String certify = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant);
        // initView must run first so every view field is bound before any request handler writes
        // to it.
        initView();
        initData();
    }

    private void initView() {

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });

        // 当前用户id
        UserPreferences sp = UserPreferences.getInstance(this.getApplicationContext());
        // Cached here for the QR code click; the certified branch of loadCertify reads the id from
        // preferences again on its own.
        userid = sp.getUserId();

        // 点击首页中的今日订单、历史订单、提现、更多
        findViewById(R.id.layout_order_list).setOnClickListener(this);
        findViewById(R.id.layout_withdraw).setOnClickListener(this);
        findViewById(R.id.layout_manage).setOnClickListener(this);
        findViewById(R.id.layout_today).setOnClickListener(this);

        // 今日收入
        tvIncome = (TextView) findViewById(R.id.tv_income);
        ivQrcode = (ImageView) findViewById(R.id.img_qrcode);
        ivQrcode.setOnClickListener(this);

        bannerPager = (InfiniteViewPager) findViewById(R.id.iv_banner);
        mBannerPagerAdapter = new BannerInfinitePagerAdapter(mActivity);
        bannerPager.setAdapter(mBannerPagerAdapter);

        tvCertifyTip = (TextView) findViewById(R.id.tv_certify_tip);

        tvGotoCertify = (TextView) findViewById(R.id.tv_goto_certify);
        tvGotoCertify.setOnClickListener(this);
        tvGotoCertify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        tvGotoCertify.getPaint().setAntiAlias(true);// 抗锯齿

        layoutCertify = findViewById(R.id.layout_certify);

        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.ptr_scrollview);
        // Pull-down re-sends the income, certification and banner requests but not the notice
        // request; pull-up does nothing.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadTodayIncome();
                loadCertify();
                loadBanner();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        textSwicher = (VerticalTextSwicher) findViewById(R.id.textSwicher);
        textSwicher.setContentTextColor(Color.parseColor("#addeff"));
    }

    private void initData() {

        // A user who is not logged in is sent to the login screen and this screen is finished.
        if (!isLogin()) {
            LoginActivity.goToThisActivity(mActivity);
            AppManager.getAppManager().finishActivity(mActivity);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloading on every resume refreshes the status after the user comes back from, for
        // example, the certification screen.
        loadData();
    }

    /**
     * 加载所有界面数据
     */
    private void loadData() {

        // The requests are sent back to back without waiting, so their responses can arrive and
        // update the UI in any order.
        loadTodayIncome(); // 今日收入
        loadCertify(); // 认证状态
        loadBanner(); //轮播图
        loadNotifyMessage();
    }

    private void loadNotifyMessage() {

        RequestApi.merchantTransAction(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);

                try {
                    Gson gson = new Gson();
                    final NotifyTextResponse res =
                            gson.fromJson(response.toString(), NotifyTextResponse.class);

                    // A null or empty result shows the waiting text instead of starting the
                    // switcher.
                    List<NotifyText> list = res.getResult();
                    if (list != null && list.size() > 0) {
                        List<String> texts = new ArrayList<String>();
                        // Each record becomes one line; records with amounts "10.00" and "5.50"
                        // give two lines, 您的聚积宝到账10.00元 and 您的聚积宝到账5.50元, which the switcher
                        // cycles through.
                        for (NotifyText notifyText : list) {
                            String totalAmount = notifyText.getRmbTotalAmount();
                            String text = "您的聚积宝到账" + totalAmount + "元";
                            texts.add(text);
                        }
                        if (texts.size() > 0) {
                            textSwicher.setTexts(texts);
                            textSwicher.start();
                        }
                    } else {
                        textSwicher.setText("等待收款");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Plain launch with no extras; the screen loads all of its data itself on resume.
     */
    public static void goToThisActivity(Activity activity) {

        Intent intent = new Intent();
        intent.setClass(activity, MerchantActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 今日订单
            case R.id.layout_today:
                MerchantOrderListActivity.goToThisActivity(mActivity);
                break;

            // 历史订单
            case R.id.layout_order_list:
                MerchantHisIncomeListActivity.goToThisActivity(mActivity);
                break;

            // 提现
            case R.id.layout_withdraw:

                // An empty certify means the status has not loaded yet, so the click is dropped
                // without feedback.
                if (!TextUtils.isEmpty(certify)) {
                    // "未认证" and "认证失败" both show the same dialog, whose button opens the
                    // certification screen.
                    if (certify.equals("未认证")) {
                        new MAlertDialog.Builder(this)
                                .setTitle("您还未完成实名认证")
                                .setMessage("为了保证资金安全,请前往实名认证")
                                .setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {

                                    @Override
                                    public void onClick() {
                                        MerchantAuthActivity.goToThisActivity(mActivity);
                                    }
                                })
                                .create()
                                .show();
                    } else if (certify.equals("认证中")) {
                        ToastManager.showToast("实名认证审核中，请耐心等待");
                    } else if (certify.equals("认证失败")) {
                        new MAlertDialog.Builder(this)
                                .setTitle("您还未完成实名认证")
                                .setMessage("为了保证资金安全,请前往实名认证")
                                .setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {

                                    @Override
                                    public void onClick() {
                                        MerchantAuthActivity.goToThisActivity(mActivity);
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        // Any other non-empty status, "已认证" included, opens the withdraw screen.
                        MerchantWithdrawActivity.goToThisActivity(mActivity);
                    }
                }
                break;

            // 更多
            case R.id.layout_manage:
                MerchantManageActivity.goToThisActivity(mActivity);
                break;

            // 收款码
            case R.id.img_qrcode:
                // Builds the QR page URL from the cached id, e.g. id 42 gives URL_MERCHANT_QRCODE
                // + "/42", and opens it for a result.
                if (userid != 0) {
                    String qrcodeUrl = RequestUrlDef.URL_MERCHANT_QRCODE + "/" + userid;
                    MerchantQRcodeActivity.goToThisActivityForResult(mActivity, qrcodeUrl);
                }
                break;

            // 去认证
            case R.id.tv_goto_certify:
                // Like withdraw, this is ignored until a certification response has set certify.
                if (!TextUtils.isEmpty(certify)) {
                    MerchantAuthActivity.goToThisActivity(mActivity);
                }
                break;

            case R.id.iv_banner:
                if (banner != null) {
                    String linkUrl = banner.getLinkUrl();
                    if (!TextUtils.isEmpty(linkUrl)) {
                        // 跳转到WebViewActivity
                        WebViewActivity.goToThisActivity(mActivity, linkUrl, "");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 加载今日收入数据
     */
    private void loadTodayIncome() {

        RequestApi.merchantTodayIncome(new JsonHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success and after failure, so the pull indicator stops even
                // when the request errors.
                mPullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);

                try {
                    Gson gson = new Gson();
                    MTodayIncomeResponse res = gson.fromJson(response.toString(), MTodayIncomeResponse.class);
                    // "00" is the success code checked by every request here.
                    if ("00".equals(res.getCode())) {
                        // Shown as the server sends it; an empty value keeps the text already
                        // displayed.
                        String income = res.getResult().getSuccess_tb_yuan();
                        if (!TextUtils.isEmpty(income)) {
                            tvIncome.setText(income);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 认证状态
     */
    private void loadCertify() {

        RequestApi.merchantCertify(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);

                try {
                    Gson gson = new Gson();
                    MCertifyResponse res = gson.fromJson(response.toString(), MCertifyResponse.class);
                    if ("00".equals(res.getCode())) {
                        // 根据认证状态更新界面
                        String result = res.getResult().getCertify();
                        // Stored before the branches, so a status outside the four handled values
                        // is still kept and lets the withdraw click through to the withdraw
                        // screen.
                        certify = result;
                        // Unverified: hides the QR code and shows the tip with the go-to-certify
                        // link.
                        if (result.equals("未认证")) {
                            isCertified = false;
                            ivQrcode.setVisibility(View.GONE);

                            tvCertifyTip.setText("您未进行实名认证哦");
                            tvGotoCertify.setVisibility(View.VISIBLE);
                        } else if (result.equals("认证中")) {
                            layoutCertify.setVisibility(View.VISIBLE);
                            ivQrcode.setVisibility(View.GONE);

                            tvCertifyTip.setText("实名认证审核中,请耐心等待");
                            // INVISIBLE hides the link but keeps its space in the layout.
                            tvGotoCertify.setVisibility(View.INVISIBLE);
                        } else if (result.equals("认证失败")) {
                            layoutCertify.setVisibility(View.VISIBLE);
                            ivQrcode.setVisibility(View.GONE);

                            tvCertifyTip.setText("实名认证失败,请重新认证");
                            tvGotoCertify.setVisibility(View.VISIBLE);
                        } else if (result.equals("已认证")) {
                            // When certified, the certify layout is hidden and the QR code shown
                            // again, as a reload after approval needs.
                            isCertified = true;
                            layoutCertify.setVisibility(View.GONE);
                            ivQrcode.setVisibility(View.VISIBLE);
                            UserPreferences sp = UserPreferences.getInstance(getApplicationContext());
                            // This local shadows the userid field and is read again from
                            // preferences.
                            int userid = sp.getUserId();
                            // The current time in milliseconds makes the query string different on
                            // every load, e.g. "?random=1700000000000".
                            long random = System.currentTimeMillis();
                            String qrcodeUrl = RequestUrlDef.URL_MERCHANT_QRCODE + "/" + userid + "?random=" + random;
                            // 加个参数random,避免使用缓存的图片
                            AsyncImage.displayImage(qrcodeUrl, ivQrcode);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 轮播图
     */
    private void loadBanner() {

        // The two string keys select which model content the server returns for this banner.
        RequestApi.zzbModle("jjb_jifenzhifu_banner", "jifenzhifu_banner", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);

                Gson gson = new Gson();
                final ZZBModelResponse res = gson.fromJson(response.toString(), ZZBModelResponse.class);
                if ("00".equals(res.getCode())) {
                    List<HomeItemModel> list = res.getResult();
                    if (list != null && list.size() > 0) {
                        // An empty or null list leaves the adapter's earlier data in place.
                        mBannerPagerAdapter.setDataList(list);
                        // A single banner stays still; two or more start auto-scroll.
                        if (list.size() > 1) // 大于1才滚动
                            bannerPager.startAutoScroll();
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the carousel while the screen is hidden; the next resume reloads the banner and
        // restarts scrolling when there is more than one item.
        if (bannerPager != null)
            bannerPager.stopAutoScroll();
    }
}
