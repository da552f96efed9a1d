/*
 * Shows a merchant's account summary (real-name verification status, bound bank card and
 * accumulated income) and routes taps on each row to the verification, bank-binding or QR-code
 * screens according to that status. onResume calls loadUserInfo, which fetches the merchant record
 * through RequestApi and, on a "00" code, stores it in user and calls updateUi. updateUi also
 * copies the status into the status field that the bank and QR-code branches of onClick read.
 * Until a load succeeds user is null, so the name, bank and QR-code rows all show the verification
 * dialog. The notification switch only toggles a cached preference and sends no request.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.MerchantUser;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.MerchantUserResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.MAlertDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MerchantManageActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvTotalAmount,tvBankName,tvStatus;
	private ImageButton btnNotifyOpen;
	private MerchantUser user;
	/**
	 * Set only by updateUi from user's status. It stays empty until the first successful load, and
	 * the bank and QR-code branches of onClick read it.
	 */
	private String status = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_manage);
		initView();
	}

	private void initView(){
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.layout_truename).setOnClickListener(this);
		findViewById(R.id.layout_bank).setOnClickListener(this);
		findViewById(R.id.layout_qrcode).setOnClickListener(this);
		findViewById(R.id.layout_message).setOnClickListener(this);
		tvTotalAmount = (TextView)findViewById(R.id.tv_total_amount);
		tvBankName = (TextView)findViewById(R.id.tv_bankname);
		tvStatus = (TextView)findViewById(R.id.tv_status);
		btnNotifyOpen = (ImageButton)findViewById(R.id.btn_msg_open_flag);
		btnNotifyOpen.setOnClickListener(this);
		// selected state means notifications are switched off
		btnNotifyOpen.setSelected(!(DataCachePreference.getInstance(getApplicationContext()).getMsgOpen()));
	}
	/**
	 * Starts this screen with no extras, since all of its data comes from the network load in
	 * onResume.
	 */
	public static void goToThisActivity(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context,MerchantManageActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the status and bank rows when the user comes back
		// from the verification or bank-binding screens.
		loadUserInfo();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back: {
			AppManager.getAppManager().finishActivity(mActivity);
			break;
		}
		case R.id.layout_truename:{
			if(user!=null) {
				// This branch reads the user's status directly, not the cached field. Any status
				// other than pending, rejected or unreviewed, including approved, does nothing on tap.
				String status =user.getStatus();
				if(TextUtils.isEmpty(status)) {
					MerchantAuthActivity.goToThisActivity(mActivity);
				}else {
					if(status.equals("待审核")) {
						ToastManager.showToast("实名认证审核中，请耐心等待");
					}else if(status.equals("已驳回") || status.equals("未审核")) {
						new MAlertDialog.Builder(this)
						.setTitle("您还未完成实名认证")
						.setMessage("为了保证资金安全,请前往实名认证")
						.setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {
							
							@Override
							public void onClick() {
								MerchantAuthActivity.goToThisActivity(mActivity);
							}
						}).create().show();;
					}
				}
			}else {
				new MAlertDialog.Builder(this)
				.setTitle("您还未完成实名认证")
				.setMessage("为了保证资金安全,请前往实名认证")
				.setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {
					
					@Override
					public void onClick() {
						MerchantAuthActivity.goToThisActivity(mActivity);
					}
				}).create().show();;
			}
			
			break;
		}
		// An empty status, the unreviewed status and the rejected status all lead to the
		// verification dialog, and the pending status shows a toast. Only any other status opens
		// bank binding, and only when no bank account is stored, so a tap with a bound card does
		// nothing.
		case R.id.layout_bank:{
			if(user!=null) {
				if(TextUtils.isEmpty(status)) {
					new MAlertDialog.Builder(this)
					.setTitle("您还未完成实名认证")
					.setMessage("为了保证资金安全,请前往实名认证")
					.setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {
						
						@Override
						public void onClick() {
							MerchantAuthActivity.goToThisActivity(mActivity);
						}
					}).create().show();;
				}else {
					if(status.equals("待审核")) {
						ToastManager.showToast("实名认证审核中，请耐心等待");
					}else if(status.equals("未审核")) {
						new MAlertDialog.Builder(this)
						.setTitle("您还未完成实名认证")
						.setMessage("为了保证资金安全,请前往实名认证")
						.setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {
							
							@Override
							public void onClick() {
								MerchantAuthActivity.goToThisActivity(mActivity);
							}
						}).create().show();
					}else if(status.equals("已驳回")) {
						new MAlertDialog.Builder(this)
						.setTitle("您还未完成实名认证")
						.setMessage("为了保证资金安全,请前往实名认证")
						.setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {
							
							@Override
							public void onClick() {
								MerchantAuthActivity.goToThisActivity(mActivity);
							}
						}).create().show();
					}else {
						String bank = user.getBankAccount();
						if(TextUtils.isEmpty(bank)) {
							MerchantAddBankActivity.goToThisActivity(mActivity,user.getContactsName(),user.getContactsMobile());
						}
					}
				}
			}else {
				new MAlertDialog.Builder(this)
				.setTitle("您还未完成实名认证")
				.setMessage("为了保证资金安全,请前往实名认证")
				.setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {
					
					@Override
					public void onClick() {
						MerchantAuthActivity.goToThisActivity(mActivity);
					}
				}).create().show();;
			}
			
			break;
		}
		// The QR-code list opens only when user is loaded and status is none of empty, pending,
		// rejected or unreviewed. The other cases match the bank row.
		case R.id.layout_qrcode:{
			if(user==null) {
				new MAlertDialog.Builder(this)
				.setTitle("您还未完成实名认证")
				.setMessage("为了保证资金安全,请前往实名认证")
				.setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {
					
					@Override
					public void onClick() {
						MerchantAuthActivity.goToThisActivity(mActivity);
					}
				}).create().show();;
			}else {
				if(TextUtils.isEmpty(status)) {
					new MAlertDialog.Builder(this)
					.setTitle("您还未完成实名认证")
					.setMessage("为了保证资金安全,请前往实名认证")
					.setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {
						
						@Override
						public void onClick() {
							MerchantAuthActivity.goToThisActivity(mActivity);
						}
					}).create().show();;
				}else {
					if(status.equals("待审核")) {
						ToastManager.showToast("实名认证审核中，请耐心等待");
					}else if(status.equals("已驳回") || status.equals("未审核")) {
						new MAlertDialog.Builder(this)
						.setTitle("您还未完成实名认证")
						.setMessage("为了保证资金安全,请前往实名认证")
						.setButtonClickListener("前往认证", new MAlertDialog.OnButtonClickListner() {
							
							@Override
							public void onClick() {
								MerchantAuthActivity.goToThisActivity(mActivity);
							}
						}).create().show();
					}else {
						MerchantQRcodeListActivity.goToThisActivity(mActivity);
					}
				}
			}
			
			break;
		}
		case R.id.btn_msg_open_flag:{
			// Selected means switched off, so the stored flag is the inverse. Tapping a switch
			// that was on selects it and stores false.
			v.setSelected(!v.isSelected());
			DataCachePreference.getInstance(getApplicationContext()).setMsgOpen(v.isSelected()?false:true);
			break;
		}
		}
	}
	
	private void loadUserInfo() {
		// Only the JSON-object success callback is overridden here, so a failed request leaves
		// user and the screen unchanged.
		RequestApi.merchantUserInfo(new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MerchantUserResponse res = new Gson().fromJson(response.toString(), MerchantUserResponse.class);
				// The result is applied only when the code is "00". Other codes, or none, leave user
				// and the UI as they were.
				if("00".equals(res.getCode())) {
					user = res.getResult();
					updateUi();
				}
				
			};
		});
	}
	
	private void updateUi() {
		// Every view update sits inside one try, so an exception partway through skips the updates
		// after it.
		MerchantUser user = this.user;
		try {
			if(user!=null) {
				status = this.user.getStatus();
				if(!TextUtils.isEmpty(status)) {
					if(status.equals("审核通过")) {
						String username = this.user.getContactsName();
						// For a two-character name this gives the first character plus "*". For
						// three or more characters it gives the first character plus "**". A
						// one-character name also gets a single "*".
						if(!TextUtils.isEmpty(username)) {
							// show only the first character of the verified name
							String tmp = username.substring(0, 1) + ((username.length()>2)?"**":"*");
							tvStatus.setText(tmp);
						}
					}else {
						tvStatus.setText(status);
					}
					// Clears any compound drawable on the status view once a status is known.
					tvStatus.setCompoundDrawables(null, null, null, null);
				}
				// Without an account name the bank row keeps its layout text, even when a card
				// number exists.
				String bankname = this.user.getAccountName();
				if(!TextUtils.isEmpty(bankname)) {
					String cardNum = this.user.getBankAccount();
					if(!TextUtils.isEmpty(cardNum)) {
						// Keeps the part before the first "·" and appends the card's last four
						// characters. For example, "BankA·Branch" with card "6222001234" gives
						// "BankA 1234". A card shorter than four characters throws at the
						// substring call, and the catch then skips the income update.
						bankname = bankname.split("·")[0];
						cardNum = cardNum.substring(cardNum.length()-4, cardNum.length());
						bankname = bankname+" "+cardNum;
					}
					tvBankName.setText(bankname);
					tvBankName.setCompoundDrawables(null, null, null, null);
				}
				String total = this.user.getAccumulaIncome();
				// The income string is shown exactly as received, with no formatting.
				tvTotalAmount.setText(total);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
