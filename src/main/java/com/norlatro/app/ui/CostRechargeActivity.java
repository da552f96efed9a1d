/*
 * Lets a logged-in user pick a phone-credit or data top-up package for a mobile number and hands
 * the choice to a payment screen. init either sends a user without an id to login and finishes, or
 * sets the labels from the intent type, wires the grid and a watcher on the number field, prefills
 * the bound phone and calls loadData. loadData fetches the packages for costType and mMobile,
 * refills mList and the adapter and selects the first item, while onItemClick changes the
 * selection. Both paths then call updateReturnTbTip, and doSubmit checks the typed number before
 * passing it, the item id and the price to PayWayActivity.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.adapter.CostRechargeListAdapter;
import com.norlatro.app.model.CostItemModel;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.CostItemListResponse;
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

public class CostRechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	private EditText mInputMobile;
	private GridView mGridView;
	private CostRechargeListAdapter mAdapter;
	private List<CostItemModel> mList = new ArrayList<CostItemModel>();
	/**
	 * Item currently chosen in the grid; set to the first entry after each load and replaced on
	 * each tap, then read by updateReturnTbTip and doSubmit.
	 */
	private CostItemModel mCurCostItem; 
	
	/**
	 * Number sent by loadData; only set from a valid bound phone or from an 11-character entry
	 * that passes checkMobile, so the first load may send null.
	 */
	private String mMobile;
	private TextView tvCostLabel;
	private TextView tvCostTip1;
	private TextView tvCostTip2;
	
	private TextView tvTbTip;
	
	//1为充话费，2为充流量
	private int costType = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cost_recharge);
		init();
	}
	
	private void init(){
		int userId = UserPreferences.getInstance(mContext).getUserId();
		// A non-positive id counts as not logged in: the login screen opens and this activity
		// finishes without building any views or loading data.
		if(userId <= 0)
		{
			LoginActivity.goToThisActivity(mActivity);
			AppManager.getAppManager().finishActivity(mActivity);
		}else{
			setTitleName("订单支付");
			setLButtonOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                AppManager.getAppManager().finishActivity(mActivity);
	            }
	        });
			// Any value other than 2 falls through to the phone-credit texts below.
			costType = getIntent().getIntExtra("intent_extra_TYPE", 1);
			tvCostLabel = (TextView)findViewById(R.id.tv_cost_label);
			tvCostTip1 = (TextView)findViewById(R.id.tv_cost_tip1);
			tvCostTip2 = (TextView)findViewById(R.id.tv_cost_tip2);
			tvTbTip = (TextView)findViewById(R.id.tv_tb_tip);
			if(costType == 2)
			{
				tvCostLabel.setText("充流量");
				tvCostTip1.setText("1.充值成功后,将返还金额的10%的通宝.");
				tvCostTip2.setText("2.全国可用,即时生效,当月有效,无限制.");
			}
			else
			{
				tvCostLabel.setText("充话费");
				tvCostTip1.setText("");
			}
			mGridView = (GridView)findViewById(R.id.grid);
			mGridView.setOnItemClickListener(this);
			mAdapter = new CostRechargeListAdapter(mContext, costType);
			mGridView.setAdapter(mAdapter);
			mInputMobile = (EditText)findViewById(R.id.et_mobile);
			mInputMobile.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s != null && s.length() == 0)
					{
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					String mobile = s.toString();
					// A reload only happens at exactly 11 characters; shorter or longer text
					// leaves mMobile and the list as they were.
					if(!TextUtils.isEmpty(mobile) && mobile.length() == 11)
					{
						//判断是否是手机号
						if(StringUtils.checkMobile(mobile))
						{
							mMobile = mobile;
							loadData();
						}else{
							ToastManager.showToast("手机号不正确");
						}
					}
					AppLog.i("mobile");
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
			
			});
			// The watcher is already attached, so setText with a valid 11-character bound number
			// triggers afterTextChanged and one load, and the call after this block requests the
			// list again.
			String mobile = UserPreferences.getInstance(mContext).getBindPhone();
			if(!TextUtils.isEmpty(mobile) && StringUtils.checkMobile(mobile) )
			{
				mInputMobile.setText(mobile);
				mMobile = mobile;
			}
			loadData();
		}
	}
	
	private void loadData(){
		RequestApi.doFindBasicItem(costType, mMobile, new JsonHttpResponseHandler(){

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
				CostItemListResponse res = gson.fromJson(response.toString(), CostItemListResponse.class);
				if(StringUtils.isRepsonseSuccess(mActivity, res.getCode()))
				{
					List<CostItemModel> list = res.getResult();
					if(list != null && list.size() >= 0)
					{
						mList.clear();
						mList.addAll(list);
						mAdapter.setList(mList);
						// Selecting the adapter's first entry gives the tip and doSubmit an item
						// before the user taps anything.
						mCurCostItem = mAdapter.getItem(0);
						updateReturnTbTip();
					}
				}
				else{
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
			}
			
		});
	}
	
	/**
	 * Starts without extras, so costType falls back to 1 and the phone-credit texts are shown.
	 */
	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CostRechargeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.setItemSelected(position);
		mCurCostItem = mAdapter.getItem(position);
		updateReturnTbTip();
	}
	
	/**
	 * Fills the str_tb_tip format with the price plus "元" and the return amount, then renders it
	 * as HTML; price 30.0 and return 300 pass "30.0元" and "300". With no item chosen the tip keeps
	 * its current state.
	 */
	private void updateReturnTbTip(){
		if(mCurCostItem != null){
			float price = mCurCostItem.getItemPrice();
			int returnAmount = mCurCostItem.getReturnAmount(); //Tb
			String tip = String.format(getResources().getString(R.string.str_tb_tip), price+"元", returnAmount+"");
			tvTbTip.setVisibility(View.VISIBLE);
			tvTbTip.setText(Html.fromHtml(tip));
		}
	}
	
	private void doSubmit(){
		String phoneNum =  mInputMobile.getText().toString();
		if(TextUtils.isEmpty(phoneNum))
		{
			ToastManager.showToast("手机号不能为空");
		}else{
			// Spaces are removed before validation, and the stripped number is what gets
			// forwarded, whereas the watcher checks the raw text.
			phoneNum = phoneNum.replace(" ", "");
			boolean mobile = StringUtils.checkMobile(phoneNum);
			if(!mobile){
				ToastManager.showToast("手机号不正确");
				return;
			}
			// Without a selected item the tap ends here silently.
			if(mCurCostItem != null)
			{
				float price = mCurCostItem.getItemPrice();
				String itemId = String.valueOf(mCurCostItem.getId());
				PayWayActivity.goToThisActivity(mActivity, phoneNum, itemId,price);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			doSubmit();
			break;

		default:
			break;
		}
	}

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

	@Override
	public String getPageName() {
		return "订单支付";
	}
	
}
