/*
 * Shows a merchant's payment QR code image, opened either with a serialized MQRcode or with a
 * direct image URL, and lets the merchant save the image to the gallery or delete the code. In the
 * MQRcode case init builds the image URL from a template plus the code and fills in the title and
 * price. In the URL case it shows the image and hides the delete section. Confirm dialogs lead to
 * onDownloadClick, which runs DownloadImageTask in the background, or to onDeleteClick, which
 * sends a delete update and closes the screen when the server returns "00".
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.R;
import com.norlatro.app.model.MQRcode;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.FileUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.AlertView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONObject;

public class MerchantQRcodeActivity extends BaseActivity implements
		View.OnClickListener {
	MQRcode mqRcode;
	ImageView ivQrcode;
	TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_qrcode);
		init();
	}

	private void init() {
		// A null here selects the direct-URL mode; the qrcodeUrl field is initialised before
		// onCreate runs, so the else branch can assign it.
		mqRcode = (MQRcode) getIntent().getSerializableExtra("key_qrcode");
		tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvPrice = (TextView) findViewById(R.id.tv_price);
		ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
		ivQrcode.setOnClickListener(this);

		if (mqRcode != null) {
			String imgurl = String.format(RequestUrlDef.URL_MERCHANT_CUSTQRCODE,
					mqRcode.getQrCode());
			AsyncImage.displayImage(imgurl, ivQrcode);

			String title = mqRcode.getTitle();
			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}

			String price = mqRcode.getMoney();
			if (!TextUtils.isEmpty(price)) {
				tvPrice.setText("¥" + price);
			}
		} else {

			// When neither extra is present, as with goToThisActivity(Activity), no image or title
			// is set and both download and delete do nothing.
			qrcodeUrl = getIntent().getStringExtra("key_qrcode_url");
			if (!TextUtils.isEmpty(qrcodeUrl)) {
				AsyncImage.displayImage(qrcodeUrl, ivQrcode);
				findViewById(R.id.layout_delete).setVisibility(View.GONE);
				tvTitle.setText("收款二维码");
			}

		}
		findViewById(R.id.btn_download).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
	}

	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MerchantQRcodeActivity.class);
		activity.startActivity(intent);
	}

	public static void goToThisActivityForResult(Activity activity,
			MQRcode mqRcode) {
		Intent intent = new Intent();
		intent.setClass(activity, MerchantQRcodeActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("key_qrcode", mqRcode);
		intent.putExtras(b);
		// Both result variants use request code 10000, so the caller cannot tell from the code
		// which kind of extra was sent.
		activity.startActivityForResult(intent, 10000);
	}

	public static void goToThisActivityForResult(Activity activity,
			String mqRcode) {
		Intent intent = new Intent();
		intent.setClass(activity, MerchantQRcodeActivity.class);
		intent.putExtra("key_qrcode_url", mqRcode);
		activity.startActivityForResult(intent, 10000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the QR image closes the screen.
		case R.id.iv_qrcode:
			AppManager.getAppManager().finishActivity(mActivity);
			break;
		case R.id.btn_download:
			new AlertView.Builder(this)
					.setTitle("提示")
					.setMessage("确定要下载二维码吗？")
					.setPositiveButton("下载",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									onDownloadClick();
								}
							})
					.setNegativeButton("不了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create().show();
			break;
		case R.id.btn_delete:
			showDeleteDialog();
			break;
		}
	}

	private void showDeleteDialog() {
		new AlertView.Builder(this)
				.setTitle("提示")
				.setMessage("您是否确认需要将此收款码删除？删除后，原先的二维码将自动失效")
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								onDeleteClick();
							}
						})
				.setNegativeButton("不了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
	}

	private void onDeleteClick() {
		if (mqRcode != null) {
			// Title and money are passed as null because only the id and the "delete" action
			// matter for removal.
			updateQRcode(null, null, mqRcode.getId() + "", "delete");
		}
	}

	private void onDownloadClick() {
		if (mqRcode != null) {
			String code = mqRcode.getQrCode();
			String url = String.format(RequestUrlDef.URL_MERCHANT_CUSTQRCODE,
					code);
			// Uses the same template-built URL that init displayed, so the saved file matches the
			// image on screen.
			new DownloadImageTask().execute(url);
		} else if (!TextUtils.isEmpty(qrcodeUrl)) {
			new DownloadImageTask().execute(qrcodeUrl);
		}
	}

	private void updateQRcode(String money, String title, String ids,
			String action) {
		RequestApi.merchantUpdateQRcode(money, title, ids, action,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							BaseResponse res = new Gson().fromJson(
									response.toString(), BaseResponse.class);
							// Closing the screen on success returns control to the caller, which
							// started this screen for a result.
							if ("00".equals(res.getCode())) {
								AppManager.getAppManager().finishActivity(
										mActivity);
							} else {
								ToastManager.showToast(res.getMessage());
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Runs the fetch, decode and save steps off the UI thread and reports on the UI thread. It
	 * returns true only when a bitmap was decoded and the gallery save succeeded; a null stream
	 * result, failed decoding or any exception all give false.
	 */
	class DownloadImageTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String path = params[0];
				InputStream in = FileUtils.getImageStream(path);

				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					boolean success = FileUtils.saveImageToGallery(
							getApplicationContext(), bitmap);
					if (success) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The Boolean from doInBackground is never null, so unboxing it here cannot fail.
			if (result) {
				ToastManager.showToast("下载完成,已保存至相册");
			} else {
				ToastManager.showToast("下载失败,请重试");
			}
		}
	}

	/**
	 * Holds the direct image URL for the URL mode; it stays empty in the MQRcode mode, and
	 * onDownloadClick checks mqRcode first.
	 */
	private String qrcodeUrl = "";
}
