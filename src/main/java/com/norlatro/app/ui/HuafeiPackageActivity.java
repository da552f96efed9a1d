/*
 * Lets a signed-in user with a bound phone pick a recharge package for a mobile number and open
 * PayActivity with it. The package can be phone credit, data or QQ coins. init sends the user to
 * login or phone binding when needed. Otherwise it wires the title bar, tabs, grid and input
 * watchers, and picks the starting tab from the "tab" extra. The field type holds the current tab,
 * and loadData maps it to a package code that RequestApi sends with the number. Each answer
 * refills mList and the grid adapter. A grid click checks the number, and the QQ number on the QQ
 * tab, before payment opens.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.adapter.HuafeiPackageAdapter;
import com.norlatro.app.model.BasePackage;
import com.norlatro.app.model.BasePackageWrap;
import com.norlatro.app.model.FlowPackage;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.PackageWrapResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the tabs and contact icon, and as the item listener for the
 * package grid.
 */
public class HuafeiPackageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tabCost;
    private TextView tabFlow;
    private TextView tabQq;
    private ImageView tabLineCost;
    private ImageView tabLineFlow;
    private ImageView tabLineQq;
    private EditText mInputMobile;
    private View layoutQq;

    private GridView mGridView;
    private HuafeiPackageAdapter mAdapter;
    /**
     * This one list object is handed to mAdapter. Loads clear and refill it in place rather than
     * swapping the reference.
     */
    private List<BasePackage> mList = new ArrayList<>();
    /**
     * Holds rows built by addFlowItemViews. Several load callbacks empty it so old rows don't stay
     * beside a new package list.
     */
    private LinearLayout flowDetailItemContainer;
    /**
     * Current recharge kind: 0 phone credit, 1 data, 2 QQ coins. swapTab sets it; loadData and
     * onItemClick read it.
     */
    private int type = 0;

    private int tabSelect = 0;

    private TextView tvOperator;

    /**
     * The number packages were requested for. The text watcher resets it to null on every edit and
     * sets it again only for a valid 11-character number, so onItemClick sees null while the field
     * is incomplete.
     */
    private String mMobile;

    private FlowPackage mCurFlowItem;

    private EditText mInputQq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_huafei_package);
        init();
    }

    private void init() {
        int userId = UserPreferences.getInstance(mContext).getUserId();
        // A non-positive user id counts as not signed in, so the screen closes after opening
        // login.
        if (userId <= 0) {
            LoginActivity.goToThisActivity(mActivity);
            AppManager.getAppManager().finishActivity(mActivity);
        } else {
            // The tab arrives as a string, e.g. "1" gives type 1. A non-numeric value makes
            // Integer.valueOf throw NumberFormatException. type must be set before the bound phone
            // is written below, because that write already triggers a load for the current type.
            String tab = this.getIntent().getStringExtra("tab");
            if (!TextUtils.isEmpty(tab)) {
                this.type = Integer.valueOf(tab.trim());
            }
            setTitleName("充值");
            setLButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity(mActivity);
                }
            });
            setRTitleText("订单");
            setRButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RechargeOrderListActivity.goToThisActivity(mActivity);
                }
            });
            tabCost = (TextView) findViewById(R.id.tv_cost_label);
            tabFlow = (TextView) findViewById(R.id.tv_flow_label);
            tabCost.setOnClickListener(this);
            tabFlow.setOnClickListener(this);
            findViewById(R.id.iv_contact).setOnClickListener(this);
            tabLineCost = (ImageView) findViewById(R.id.tab_line_cost);
            tabLineFlow = (ImageView) findViewById(R.id.tab_line_flow);
            tabQq = (TextView) findViewById(R.id.tv_qq_label);
            tabLineQq = (ImageView) findViewById(R.id.tab_line_qq);
            tabQq.setOnClickListener(this);

            flowDetailItemContainer = (LinearLayout) findViewById(R.id.flow_item_detail_container);
            tvOperator = (TextView) findViewById(R.id.tv_operator);
            mGridView = (GridView) findViewById(R.id.grid);
            mAdapter = new HuafeiPackageAdapter(mActivity);
            mGridView.setOnItemClickListener(this);
            mGridView.setAdapter(mAdapter);
            mInputMobile = (EditText) findViewById(R.id.et_mobile);
            mInputMobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null) {
                        if (s.length() == 0) {
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Works on the whole text after each edit. Only exactly 11 characters are
                    // validated and loaded; shorter or longer input leaves mMobile null without a
                    // toast. Emptying the field clears the operator label. For example, typing the
                    // eleventh digit of a valid number loads packages, and deleting one digit
                    // nulls mMobile again.
                    String mobile = s.toString();
                    mMobile = null;
                    if (!TextUtils.isEmpty(mobile)) {
                        if (mobile.length() == 11) {
                            if (StringUtils.checkMobile(mobile)) {
                                mMobile = mobile;
                                loadData();
                            } else {
                                ToastManager.showToast("手机号不正确");
                            }
                        }
                    } else {
                        tvOperator.setText("");
                    }
                    AppLog.i("mobile");
                }
            });
            layoutQq = findViewById(R.id.layout_qq);
            mInputQq = (EditText) findViewById(R.id.et_qq);
            // setText fires the watcher above, which validates and loads packages for the bound
            // phone. An empty bound phone sends the user to BindMobileActivity and closes this
            // screen. A bound phone that fails checkMobile leaves the field empty and the screen
            // open.
            String mobile = UserPreferences.getInstance(mContext).getBindPhone();
            if (!TextUtils.isEmpty(mobile)) {
                if (StringUtils.checkMobile(mobile)) {
                    mInputMobile.setText(mobile);
                    mMobile = mobile;
                }
            }else {
                BindMobileActivity.goToThisActivity(mActivity);
                AppManager.getAppManager().finishActivity(mActivity);
            }
            // Only updates tab visuals and the QQ row; it starts no request. The initial load came
            // from the watcher.
            swapTab(type);
        }
    }

    /**
     * Reads the field rather than mMobile, so tab clicks reload for whatever valid number is
     * shown. An invalid number sends no request. Any type other than 0 or 1 falls through to
     * QCOIN.
     */
    private void loadData() {
        String mobile = mInputMobile.getText().toString();
        if (StringUtils.checkMobile(mobile)) {
            mMobile = mobile;
            if (type == 0) {//话费
                loadPackage("HUAFEI");
            } else if (type == 1) {//流量
                loadPackage("LIULIANG");
            } else {//qq币
                loadPackage("QCOIN");
            }
        }

    }

    /**
     * 加载套餐
     */
    private void loadPackage(String pack) {
        // No onFinish is overridden, so each callback dismisses the loading dialog itself. On
        // success, the operator label changes only for a non-empty operator, so the previous one
        // stays otherwise. The grid selection is reset to -1. A failure with a text body only
        // hides the dialog and keeps the old list. A failure with a JSON body clears the list and
        // flow rows and shows a timeout toast.
        RequestApi.getHuafeiPackage(mMobile, pack, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadding();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        dismissLoadding();
                        AppLog.d(response.toString());
                        Gson gson = new Gson();
                        PackageWrapResponse res = gson.fromJson(response.toString(), PackageWrapResponse.class);
                        if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                            BasePackageWrap pkgwrap = res.getResult();
                            String operator = pkgwrap.getOperator();
                            if (!TextUtils.isEmpty(operator)) {
                                tvOperator.setText(operator);
                            }
                            List<BasePackage> list = res.getResult().getPackageList();
                            if (list != null && list.size() >= 0) {
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.setList(mList);
                                mAdapter.setItemSelected(-1);
                            }
                        } else {
                            ToastManager.showToast(res.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        AppLog.d("xxxx", responseString);
                        dismissLoadding();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        dismissLoadding();
                        mList.clear();
                        mAdapter.setList(mList);
                        flowDetailItemContainer.removeAllViews();
                        ToastManager.showToast("网络超时,请重试!");
                    }

                }
        );
    }

    /**
     * 加载流量
     */
    private void loadLL() {
        // Same flow as loadPackage with the code fixed to LIULIANG, except that success also
        // empties the flow detail rows.
        RequestApi.getHuafeiPackage(mMobile, "LIULIANG", new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadding();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        dismissLoadding();
                        AppLog.i(response.toString());
                        Gson gson = new Gson();
                        PackageWrapResponse res = gson.fromJson(response.toString(), PackageWrapResponse.class);
                        if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                            BasePackageWrap pkgwrap = res.getResult();
                            String operator = pkgwrap.getOperator();
                            if (!TextUtils.isEmpty(operator)) {
                                tvOperator.setText(operator);
                            }
                            List<BasePackage> list = res.getResult().getPackageList();
                            if (list != null && list.size() >= 0) {
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.setList(mList);
                                mAdapter.setItemSelected(-1);
                                flowDetailItemContainer.removeAllViews();
                            }
                        } else {
                            ToastManager.showToast(res.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        AppLog.d("xxxx", responseString);
                        dismissLoadding();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        dismissLoadding();
                        mList.clear();
                        mAdapter.setList(mList);
                        flowDetailItemContainer.removeAllViews();
                        ToastManager.showToast("网络超时,请重试!");
                    }

                }
        );
    }

    private void loadQQ() {
        // Same flow with the code fixed to QCOIN. Success leaves the operator label and the
        // adapter's selection untouched but empties the flow detail rows.
        RequestApi.getHuafeiPackage(mMobile, "QCOIN", new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadding();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        dismissLoadding();
                        AppLog.i(response.toString());
                        Gson gson = new Gson();
                        PackageWrapResponse res = gson.fromJson(response.toString(), PackageWrapResponse.class);
                        if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                            res.getResult();
                            List<BasePackage> list = res.getResult().getPackageList();
                            if (list != null && list.size() >= 0) {
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.setList(mList);
                                flowDetailItemContainer.removeAllViews();
                            }
                        } else {
                            ToastManager.showToast(res.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        AppLog.d("xxxx", responseString);
                        dismissLoadding();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        dismissLoadding();
                        mList.clear();
                        mAdapter.setList(mList);
                        flowDetailItemContainer.removeAllViews();
                        ToastManager.showToast("网络超时,请重试!");
                    }
                }
        );
    }

    /**
     * Without a tab extra, type keeps its default 0, so the screen opens on phone credit.
     */
    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, HuafeiPackageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 充值类型（0：充话费，1：流量，2，QQ币)
     */
    public static void goToThisActivity(Activity activity, int tab) {
        Intent intent = new Intent();
        intent.setClass(activity, HuafeiPackageActivity.class);
        // init() reads the tab as a string extra
        intent.putExtra("tab", String.valueOf(tab));
        activity.startActivity(intent);
    }

    private void doSubmit() {
    }

    /**
     * Each tab case calls swapTab before loadData because loadData reads the type that swapTab
     * sets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_contact://联系人
                ContactActivity.goToThisActivityForResult(mActivity);
                break;
            case R.id.btn_submit:
                doSubmit();
                break;
            case R.id.tv_cost_label:
                //话费
                swapTab(0);
                loadData();
                break;

            case R.id.tv_flow_label:
                //流量
                swapTab(1);
                loadData();
                break;

            case R.id.tv_qq_label:
                //qq币
                swapTab(2);
                loadData();
                break;
            default:
                break;
        }
    }

    /**
     * Exactly one tab ends up selected with its underline visible, and the QQ input row shows only
     * on the QQ tab. Any value other than 0 or 1 is treated as QQ. For example, swapTab(5) sets
     * type 2 while tabSelect records 5.
     */
    private void swapTab(int tab) {
        if (tab == 0) {
            tabCost.setSelected(true);
            tabFlow.setSelected(false);
            tabLineCost.setVisibility(View.VISIBLE);
            tabLineFlow.setVisibility(View.INVISIBLE);
            tabQq.setSelected(false);
            tabLineQq.setVisibility(View.INVISIBLE);
            this.type = 0;
            layoutQq.setVisibility(View.GONE);
        } else if (tab == 1) {
            tabCost.setSelected(false);
            tabFlow.setSelected(true);
            tabLineCost.setVisibility(View.INVISIBLE);
            tabLineFlow.setVisibility(View.VISIBLE);
            tabQq.setSelected(false);
            tabLineQq.setVisibility(View.INVISIBLE);
            this.type = 1;
            layoutQq.setVisibility(View.GONE);
        } else {
            tabCost.setSelected(false);
            tabFlow.setSelected(false);
            tabLineCost.setVisibility(View.INVISIBLE);
            tabLineFlow.setVisibility(View.INVISIBLE);
            tabQq.setSelected(true);
            tabLineQq.setVisibility(View.VISIBLE);
            this.type = 2;
            layoutQq.setVisibility(View.VISIBLE);
        }
        tabSelect = tab;
    }


    /**
     * Rebuilds the container only for a non-empty list; null or empty input leaves the current
     * rows. Each item adds a row and a 2-pixel divider. The money gets a "元" suffix, and isGlobal
     * picks between two labels. A Resources.NotFoundException stops the loop and keeps the rows
     * built so far.
     */
    private void addFlowItemViews(List<FlowPackage.FlowPackageItem> list) {
        if (list != null && list.size() > 0) {
            try {
                flowDetailItemContainer.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_flow_detail_item, null);
                    TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
                    TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
                    TextView tvGlobal = (TextView) view.findViewById(R.id.tv_global);
                    final FlowPackage.FlowPackageItem item = list.get(i);
                    String money = item.getMoney();
                    String desc = item.getDescription();
                    if (!TextUtils.isEmpty(money)) {
                        tvMoney.setText(money + "元");
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        tvDesc.setText(desc);
                    }
                    boolean isGlobal = item.isGlobal();
                    if (isGlobal) {
                        tvGlobal.setText("全国");
                    } else {
                        tvGlobal.setText("本地");
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mMobile is read when the row is tapped, not when it was built, so
                            // the current number goes to payment.
                            PayActivity.goToThisActivity(mActivity, item.getId(), mMobile, item.getExtra());
                        }
                    });
                    flowDetailItemContainer.addView(view);
                    View line = new View(this);
                    line.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 2));
                    line.setBackgroundColor(getResources().getColor(R.color.divide_line));
                    flowDetailItemContainer.addView(line);
                }

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library can time this page's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getPageName() {
        return "充值中心";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The item comes from the adapter at the clicked position, not from mList directly.
            BasePackage item = (BasePackage) parent.getAdapter().getItem(position);
            if (TextUtils.isEmpty(mMobile)) {
                ToastManager.showToast("手机号码不能为空");
            } else {
                if (item != null) {
                    // On the QQ tab, payment opens only after checkQQ passes, and the typed QQ
                    // number is passed along. Other tabs pass just the package id, number and
                    // extra.
                    if (type == 2) {
                        if (checkQQ()) {
                            String qq = mInputQq.getText().toString();
                            PayActivity.goToThisActivity(mActivity, item.getId(), mMobile, item.getExtra(), qq);
                        }
                    } else {
                        PayActivity.goToThisActivity(mActivity, item.getId(), mMobile, item.getExtra());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only emptiness and length. For example, "1234" is rejected with a toast and "12345"
     * passes.
     */
    private boolean checkQQ() {
        String qq = mInputQq.getText().toString();
        if (TextUtils.isEmpty(qq)) {
            ToastManager.showToast("请输入QQ号码");
            return false;
        } else if (qq.length() < 5) {
            ToastManager.showToast("请输入正确的QQ号码");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer with this request code is read. A null data intent throws inside
        // the try and is caught.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 10021) {
            try {
                String phone = data.getStringExtra("intent_extra_phone_num");
                if (!TextUtils.isEmpty(phone)) {
                    // Removes spaces so a contact number stored with spaces can pass checkMobile
                    // as one continuous string.
                    phone = phone.replaceAll(" ", "");
                    if (StringUtils.checkMobile(phone)) {
                        String mobile = mInputMobile.getText().toString();
                        if (TextUtils.isEmpty(mobile)) {
                            mInputMobile.setText(phone);
                        }
                        // When the field was empty, mobile is "", so this branch runs too. Each
                        // setText also fires the watcher, which loads by itself for a valid
                        // number, and the explicit loadData follows.
                        if (!phone.equals(mobile)) {
                            mInputMobile.setText(phone);
                            loadData();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
