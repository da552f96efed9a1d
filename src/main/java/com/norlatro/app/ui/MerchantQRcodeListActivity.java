/*
 * Shows the merchant's QR codes in a grid whose first tile is an "add" entry, and lets the user
 * select codes to download to the gallery or delete on the server. Every onResume and every
 * successful update rebuild mList around that add tile and fetch the server list again through
 * loadList. The edit button steps mode through the states the adapter uses for check boxes,
 * showing the download/delete bar on entering edit mode and hiding it on return to mode 0. New
 * codes arrive as EventBus "addQRcode" events, received only between onStart and onStop, and are
 * sent through updateQRcode.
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
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.R;
import com.norlatro.app.adapter.MerchantQRcodeAdapter;
import com.norlatro.app.model.MQRcode;
import com.norlatro.app.model.MessageEvent;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.QRcodeResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.FileUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.AlertView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MerchantQRcodeListActivity extends BaseActivity implements
		View.OnClickListener {

	GridView mGridView;
	MerchantQRcodeAdapter mAdapter;

	private int mode = 0;// 0正常模式 1编辑模式 2全选
	private TextView btnCancel;
	private TextView btnEdit;
	private View btnBack;
	/**
	 * Backing list for the grid: its first entry is the add tile built in onUpdateQRcodeSuccess,
	 * and onDownloadClick reads entries by the checked map's keys, so those keys must be positions
	 * in this list.
	 */
	List<MQRcode> mList = new ArrayList<MQRcode>();

	private View layoutBottomBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_qrcode_list);
		init();
	}

	private void init() {
		btnEdit = (TextView) findViewById(R.id.tv_edit);
		btnEdit.setOnClickListener(this);
		btnCancel = (TextView) findViewById(R.id.tv_cancel);
		btnCancel.setOnClickListener(this);
		btnCancel.setVisibility(View.GONE);

		mGridView = (GridView) findViewById(R.id.grid_list);
		mAdapter = new MerchantQRcodeAdapter(this);
		mGridView.setAdapter(mAdapter);

		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		layoutBottomBar = findViewById(R.id.layout_bottombar);
		layoutBottomBar.findViewById(R.id.btn_download).setOnClickListener(
				this);
		layoutBottomBar.findViewById(R.id.btn_delete).setOnClickListener(this);
	}

	/**
	 * Shows the loading indicator from onStart to onFinish; a null or empty result, or a
	 * non-success code, adds nothing, leaving only the add tile.
	 */
	private void loadList() {

		RequestApi.merchantCustQrcode(new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadding();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadding();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				QRcodeResponse res = gson.fromJson(response.toString(),
						QRcodeResponse.class);
				if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
					List<MQRcode> list = res.getResult();
					if (list != null && list.size() > 0) {
						mAdapter.addList(0, list);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list on each resume, so returning from another screen clears the old
		// entries before fetching instead of appending to them.
		onUpdateQRcodeSuccess();
	}

	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MerchantQRcodeListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			AppManager.getAppManager().finishActivity(mActivity);
			break;
		case R.id.btn_download:
			// Asks before downloading; the negative button has an empty handler, so only the
			// positive one starts onDownloadClick.
			new AlertView.Builder(this)
					.setTitle("提示")
					.setMessage("确定要下载二维码吗？")
					.setPositiveButton("下载",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									onDownloadClick();
								}
							})
					.setNegativeButton("不了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
			break;
		case R.id.btn_delete:
			showDeleteDialog();
			break;
		case R.id.tv_cancel:
			onEditCancel();
			break;
		case R.id.tv_edit:
			onEditClick();
			break;
		default:
			break;
		}
	}

	private void onEditCancel() {
		mode = 0;
		btnEdit.setText("编辑");
		mAdapter.setUncheckAll();
		layoutBottomBar.setVisibility(View.GONE);

		btnBack.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.GONE);
	}

	/**
	 * Steps by mode. From 0 it enters edit mode, relabels the button to select all, passes the
	 * mode to the adapter and swaps back for cancel. In 1 it checks every item and keeps the bar
	 * shown without changing mode. In 2 it unchecks all and returns to 0 without touching the back
	 * or cancel buttons. Any other value resets the adapter to mode 0 and restores the normal
	 * toolbar.
	 */
	private void onEditClick() {
		if (mode == 0) {
			mode = 1;
			btnEdit.setText("全选");
			mAdapter.setMode(mode);
			layoutBottomBar.setVisibility(View.VISIBLE);

			btnBack.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);

		} else if (mode == 1) {
			mAdapter.setCheckAll();
			layoutBottomBar.setVisibility(View.VISIBLE);
		} else if (mode == 2) {
			mode = 0;
			btnEdit.setText("编辑");
			mAdapter.setUncheckAll();
			layoutBottomBar.setVisibility(View.GONE);
		} else {
			mode = 0;
			btnEdit.setText("编辑");
			mAdapter.setMode(mode);
			layoutBottomBar.setVisibility(View.GONE);

			btnBack.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
		}
	}

	private void showDeleteDialog() {
		new AlertView.Builder(this)
				.setTitle("提示")
				.setMessage("您是否确认需要将此收款码删除？删除后，原先的二维码将自动失效")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDeleteClick();
					}
				})
				.setNegativeButton("不了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	private void onDeleteClick() {
		// The checked map's values are the server ids sent for deletion, while its keys are the
		// positions onDownloadClick uses; with nothing checked only a toast is shown.
		Map<Integer, Integer> mCheckedMap = mAdapter.getCheckedMap();
		if (mCheckedMap.size() == 0) {
			ToastManager.showToast("请选择要删除的二维码");
		} else {
			Collection<Integer> valueCollection = mCheckedMap.values();
			List<Integer> idList = new ArrayList<Integer>(valueCollection);
			if (idList != null) {
				// The ids are joined into one string by StringUtils.listToString2 and sent with
				// function "delete" and no money or title.
				String ids = StringUtils.listToString2(idList);
				updateQRcode(null, null, ids, "delete");
			}
		}

	}

	private void onDownloadClick() {
		Map<Integer, Integer> mCheckedMap = mAdapter.getCheckedMap();
		if (mCheckedMap.size() == 0) {
			ToastManager.showToast("请选择要下载的二维码");
		} else {
			List<String> pathList = new ArrayList<String>();
			Set<Integer> keySet = mCheckedMap.keySet();
			// Each checked entry with a non-empty code gets its own URL from the RequestUrlDef
			// template and its own DownloadImageTask, so three selected codes start three
			// downloads and give three toasts.
			for (Integer key : keySet) {
				MQRcode mQRcode = mList.get(key);
				String qrCode = mQRcode.getQrCode();
				if (!TextUtils.isEmpty(qrCode)) {
					String path = String.format(
							RequestUrlDef.URL_MERCHANT_CUSTQRCODE, qrCode);
					pathList.add(path);
					new DownloadImageTask().execute(path);
				}
			}
		}
	}

	/**
	 * Sends one update call whose meaning comes from the arguments: money and title with no id or
	 * function adds a code, while an id string with "delete" removes codes.
	 */
	private void updateQRcode(String money, String title, String id,
			String function) {
		RequestApi.merchantUpdateQRcode(money, title, id, function,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							Gson gson = new Gson();
							BaseResponse res = gson.fromJson(
									response.toString(), BaseResponse.class);
							// Only code "00" counts as success and triggers a full reload; any
							// other code shows the server message, and a body Gson cannot parse is
							// only logged.
							if ("00".equals(res.getCode())) {
								onUpdateQRcodeSuccess();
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
	 * clear also removes the add tile, so it is rebuilt here (plus icon and label) as the only
	 * entry before the list goes to the adapter and the server list is fetched.
	 */
	private void onUpdateQRcodeSuccess() {
		mList.clear();
		MQRcode addCode = new MQRcode();
		addCode.setResId(R.drawable.ic_plus_big);
		addCode.setTitle("添加二维码");
		mList.add(addCode);
		mAdapter.setList(mList);

		loadList();
	}

	// ----添加二维码
	public void addQRcode(String money, String title) {
		// Both money and title must be non-empty; otherwise nothing is sent and no message is
		// shown.
		if (!TextUtils.isEmpty(money) && !TextUtils.isEmpty(title)) {
			updateQRcode(money, title, null, null);
		}
	}

	/**
	 * Fetches one image by URL off the main thread, decodes it and saves it to the gallery, then
	 * reports the outcome as a toast on the main thread.
	 */
	class DownloadImageTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String path = params[0];
				Bitmap bitmap = null;
				InputStream imageStream = FileUtils.getImageStream(path);
				// A stream that does not decode to an image gives a null bitmap and so a false
				// result; any exception along the way is logged and also gives false.
				bitmap = BitmapFactory.decodeStream(imageStream);
				if (bitmap != null) {
					boolean isSuccess = FileUtils.saveImageToGallery(
							getApplicationContext(), bitmap);
					if (isSuccess) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			if (isSuccess) {
				ToastManager.showToast("下载完成,已保存至相册");
			} else {
				ToastManager.showToast("下载失败,请重试");
			}

		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		try {
			// Handles only "addQRcode" events whose params hold the money at index 0 and the title
			// at index 1 as Strings; a missing param, a wrong type or a null message throws, and
			// the exception is caught and logged.
			if (event != null && event.message.equals("addQRcode")) {
				List<Object> params = event.params;
				String money = (String) params.get(0);
				String title = (String) params.get(1);
				addQRcode(money, title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The isRegistered check stops a repeated onStart from registering twice, which EventBus
		// rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Once unregistered, addQRcode events posted while the screen is stopped are not delivered
		// to it.
		EventBus.getDefault().unregister(this);
	}
}
