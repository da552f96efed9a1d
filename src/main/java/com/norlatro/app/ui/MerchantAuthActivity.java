/*
 * Runs a two-step merchant real-name verification form. Step one collects name, mobile number and
 * ID number. Step two needs two ID-card images, each picked from the album and uploaded, and then
 * sends all five values in one request. The step field decides which layout is visible and what
 * the submit and back buttons do. uploadType is set before the album opens and read when the
 * upload response arrives, so the returned URL goes to the image slot tapped last: album pick,
 * onActivityResult, upload, then updateSuccessUi.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.R;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.ResultResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.ImageUtils;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class MerchantAuthActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds 1 or 2. doStepOneSubmit sets it to 2, and the back button in step two sets it back to
     * 1.
     */
    private int step = 1;
    private View layoutStep1,layoutStep2;
    private Button btnSubmit;
    private ImageView imgCardone;
    private ImageView imgCardTwo;
    private EditText inputName;
    private EditText inputMobile;
    private EditText inputIDNum;
    /**
     * Server URLs returned by successful uploads. doStepTwoSubmit refuses to send until both are
     * non-empty.
     */
    private String imgUrl1,imgUrl2;
    /**
     * Filled by doStepOneSubmit and kept until the step-two request. Editing after going back
     * takes effect only after the next step-one submit.
     */
    String name,mobile,idcard;
    private ImageView ivIdUpOne;
    private ImageView ivIdUpTwo;
    /**
     * 1 routes the next uploaded URL to imgUrl1 and imgCardone, and 2 to imgUrl2 and imgCardTwo.
     * Any other value stores nothing.
     */
    private int uploadType = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_auth);
        layoutStep1 = findViewById(R.id.layout_step1);
        layoutStep2 = findViewById(R.id.layout_step2);
        // The screen always starts on step one, matching the initial value of step.
        layoutStep1.setVisibility(View.VISIBLE);
        layoutStep2.setVisibility(View.GONE);
        imgCardone = (ImageView) findViewById(R.id.img_cardone);
        imgCardone.setOnClickListener(this);
        imgCardTwo = (ImageView) findViewById(R.id.img_cardtwo);
        imgCardTwo.setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        inputName = (EditText) findViewById(R.id.input_name);
        inputMobile = (EditText) findViewById(R.id.input_mobile);
        inputIDNum = (EditText) findViewById(R.id.input_cardnum);
        ivIdUpOne = (ImageView) findViewById(R.id.iv_id_up_one);
        ivIdUpTwo = (ImageView) findViewById(R.id.iv_id_up_two);
        findViewById(R.id.btn_back).setOnClickListener(this);
    } 

    public static void goToThisActivity(Activity activity){
    	Intent intent = new Intent();
    	intent.setClass(activity, MerchantAuthActivity.class);
    	activity.startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The same button advances the form in step one and sends the request in step two.
		case R.id.btn_submit:
			if(step == 1){
				doStepOneSubmit();
			}else{
				doStepTwoSubmit();
			}
			break;
		
		case R.id.btn_back:
			// In step two, back returns to step one and restores that step's button label. Entered
			// text and uploaded URLs are kept. In step one it closes the screen.
			if(step == 2){
				layoutStep2.setVisibility(View.GONE);
				layoutStep1.setVisibility(View.VISIBLE);
				step = 1;
				btnSubmit.setText("下一步");
			}else{
	        	 AppManager.getAppManager().finishActivity(mActivity);
			}
			break;
		case R.id.img_cardone:
			// Set before the picker opens, because the slot is only known here and is needed later
			// when the asynchronous upload returns.
			uploadType = 1;
			ImageUtils.getImageFromAlbum(mActivity);
			break;
		case R.id.img_cardtwo:
			uploadType = 2;
			ImageUtils.getImageFromAlbum(mActivity);
			break;
		}
	}

	/**
	 * Fields are checked in order and the first empty one stops with a toast. TextUtils.isEmpty
	 * only rejects null or zero length, so whitespace-only input passes.
	 */
	private void doStepOneSubmit() {
		name = inputName.getText().toString();
		if(TextUtils.isEmpty(name)){
			ToastManager.showToast("请输入真实姓名");
			return;
		}
		mobile = inputMobile.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			ToastManager.showToast("请输入联系方式");
			return;
		}
		idcard = inputIDNum.getText().toString();
		if(TextUtils.isEmpty(idcard)){
			ToastManager.showToast("请输入身份证号");
			return;
		}
		
		// Layout, label and step change only after all three fields pass.
		layoutStep2.setVisibility(View.VISIBLE);
		layoutStep1.setVisibility(View.GONE);
		btnSubmit.setText("提交审核");
		step = 2;
	}
	private void doStepTwoSubmit() {
		// Both image URLs must be present. On response code "00" the success screen opens and this
		// one finishes. Otherwise the server message is shown as a toast, and a JSON parse error
		// is only logged.
		if(TextUtils.isEmpty(imgUrl1)){
			ToastManager.showToast("请上传身份证正面");
			return;
		}
		if(TextUtils.isEmpty(imgUrl2)){
			ToastManager.showToast("请上传身份证反面");
			return;
		}
		 RequestApi.merchantPartnerAuth(name, mobile, idcard, imgUrl1, imgUrl2, new JsonHttpResponseHandler(){
         	@Override
         	public void onSuccess(int statusCode, Header[] headers,
         			JSONObject response) {
         		super.onSuccess(statusCode, headers, response);
         		try {
         			BaseResponse res = new Gson().fromJson(response.toString(), BaseResponse.class);
         			if("00".equals(res.getCode()))	{
         				// Passes the title, two message lines, icon and two button labels for the
         				// success screen.
         				MerchantSuccessActivity.goToThisActivity(mActivity, "实名认证", "恭喜你完成实名认证", "请等待审核通过", R.drawable.ic_auth_success, "先看看再说", "马上去绑卡");
         				AppManager.getAppManager().finishActivity(mActivity);
         			}else{
         				ToastManager.showToast(res.getMessage());
         			}
         		} catch (JsonSyntaxException e) {
         			e.printStackTrace();
         		}
         	}
         });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with request code 1001 and non-null data are handled.
		if(requestCode == 1001 && data != null){
	        Uri uri = data.getData();
	        // The path from getPictureUri is tried first, then getRealPathFromURI on the returned
	        // Uri. If both are empty, nothing is uploaded.
	        String path = ImageUtils.getPictureUri(data);
	        if (TextUtils.isEmpty(path)) {
	            path = ImageUtils.getRealPathFromURI(this, uri);
	         }
	        if (!TextUtils.isEmpty(path)) {
	        	upload(path);
	        }
		}
		
	}

	/**
	 * Shows a loading view while the file uploads and hides it on failure or success. Only code
	 * "00" with a non-empty result URL reaches updateSuccessUi. Other codes change nothing.
	 */
	private void upload(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
           File file = new File(filePath);
           RequestApi.merchantUploadFile(file, new JsonHttpResponseHandler() {
               @Override
               public void onStart() {
                   super.onStart();
                   setLoadingView("上传中...");
               }

               @Override
               public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                   super.onFailure(statusCode, headers, responseString, throwable);
                   dismissLoadding();
               }

               @Override
               public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                   super.onFailure(statusCode, headers, throwable, errorResponse);
                   dismissLoadding();
               }

               @Override
               public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                   // Dismissed before parsing so the loading view clears even if parsing throws.
                   dismissLoadding();
                   try {
                       Gson g = new Gson();
                       ResultResponse result = g.fromJson(response.toString(),ResultResponse.class);
                       if ("00".equals(result.getCode())) {
                             String imgUrl = result.getResult();
                             if (!TextUtils.isEmpty(imgUrl)) {
	                             updateSuccessUi(imgUrl);
                             }
                       }
                   } catch (JsonSyntaxException e) {
                       e.printStackTrace();
                   }

               }

           });
       }
   }
	
	/**
	 * Records the URL in the slot chosen by uploadType, marks that slot's indicator as added and
	 * shows the remote image in the tapped ImageView.
	 */
	private void updateSuccessUi(String url){
		if(uploadType == 1){
			imgUrl1 = url;
			ivIdUpOne.setImageResource(R.drawable.mt_id_add_success);
			AsyncImage.displayImage(url, imgCardone);
		}else if(uploadType == 2){
			imgUrl2 = url;
			ivIdUpTwo.setImageResource(R.drawable.mt_id_add_success);
			AsyncImage.displayImage(url, imgCardTwo);
		}
		// Runs after every successful upload, whichever slot it filled.
		btnSubmit.setEnabled(true);
	}
}
