/*
 * Renders the user's points accounts as RecyclerView rows and runs the row actions against the
 * server. Each bind sets the icon, card name, carrier and score, and wires three buttons: delete,
 * exchange and query. Delete asks for confirmation, sends a delete request and drops the row only
 * when the server reports success. Query first calls the account's update URL: a "00" code with a
 * non-empty result shows the balance in a dialog, and any other answer opens the query page in a
 * web view. The shared STASTUS flag decides whether the delete button shows on every row.
 */
package com.norlatro.app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.JFAcountModel;
import com.norlatro.app.request.HttpHelper;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.ResultResponse;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.AlertView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 积分账号列表
 */
public class JFAcountAdapter extends BaseRecyclerAdapter<JFAcountModel> {

	/**
	 * Prefix for account icons. bindData appends the model's image name and ".png", so the name
	 * "abc" becomes this prefix followed by "abc.png".
	 */
	private String imgUrlBase = "https://c1.example/static/mkt/pub/icon/";
	private Activity activity;
	/**
	 * Edit flag read on each bind: 0 hides the delete button and any positive value shows it.
	 * setState does not refresh the list, so the caller must redraw rows already on screen.
	 */
	private int STASTUS = 0;

	public JFAcountAdapter(Activity act) {
		activity = act;
	}

	@Override
	public BaseViewHolder<JFAcountModel> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same holder class and layout.
		return new JFAcountViewHolder(parent, R.layout.item_jfacount);
	}

	@Override
	public int getItemViewType(int position) {
		// Delegates unchanged, so all rows share the base class's view type.
		return super.getItemViewType(position);
	}

	// 0表示不是编辑状态 >0编辑状态
	public void setState(int state) {
		STASTUS = state;
	}

	/**
	 * 正常显示的ViewHolder
	 */
	class JFAcountViewHolder extends BaseViewHolder<JFAcountModel> {

		public final ImageView itemPhoto;
		public final TextView itemTitle;
		public final TextView itemSubTitle;
		public final TextView itemJf;
		public final ImageView btnClose;
		public final TextView tvDuihuan;
		public final TextView tvChaxun;
		public final ImageView ivDuihuan;

		public JFAcountViewHolder(ViewGroup parent, int layoutId) {
			super(parent, layoutId);
			// Views are looked up once per holder and reused each time the holder is rebound.
			itemPhoto = (ImageView) itemView.findViewById(R.id.iv_icon);
			itemTitle = (TextView) itemView.findViewById(R.id.tv_title);
			itemSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
			itemJf = (TextView) itemView.findViewById(R.id.tv_jf);
			btnClose = (ImageView) itemView.findViewById(R.id.iv_close);
			tvDuihuan = (TextView) itemView.findViewById(R.id.tv_duihuan);
			tvChaxun = (TextView) itemView.findViewById(R.id.tv_chaxun);
			ivDuihuan = (ImageView) itemView.findViewById(R.id.iv_duihuan);
		}

		@Override
		public void bindData(final JFAcountModel account) {
			super.bindData(account);

			// 显示图标
			String imgUrl = account.getImageUrl();
			imgUrl = imgUrlBase + imgUrl + ".png";
			String title = account.getCard();
			String subtitle = account.getCarrier();

			// The icon URL is rebuilt on every bind, so a recycled row loads the icon of its new
			// account.
			AsyncImage.displayImage(imgUrl, itemPhoto);
			itemTitle.setText(title);
			itemSubTitle.setText(subtitle);

			// 显示分数
			String jf = account.getScoreValue();
			// A null or empty score shows dashes instead of the value.
			if (TextUtils.isEmpty(jf)) {
				itemJf.setText("---");
			} else {
				itemJf.setText(jf);
			}

			// Both branches set visibility because holders are recycled between accounts and edit
			// states.
			if (STASTUS > 0) {
				btnClose.setVisibility(View.VISIBLE);
			} else {
				btnClose.setVisibility(View.GONE);
			}

			// The listener is replaced on each bind so that it captures the account now shown, not
			// one from an earlier bind of this holder.
			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlert(account);
				}
			});

			// 兑换url
			final String jfExchangeUrl = account.getJfExchangeUrl();
			// A missing exchange URL only greys out the text and swaps the icon. The click
			// listener is still attached but does nothing.
			if (TextUtils.isEmpty(jfExchangeUrl)) {
				tvDuihuan.setTextColor(Color.parseColor("#999999"));
				ivDuihuan.setImageResource(R.drawable.ic_dui_2);
			} else {
				tvDuihuan.setTextColor(Color.parseColor("#ff8c33"));
				ivDuihuan.setImageResource(R.drawable.ic_dui_1);
			}
			tvDuihuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(jfExchangeUrl)) {
						WebViewActivity.goToThisActivity(activity, jfExchangeUrl, "");
					}
				}
			});

			// 查询积分URL
			tvChaxun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both URLs get the account id as a query parameter, e.g. id 7 gives
					// "...?cardId=7". The update URL is requested and the query URL is kept as its
					// fallback.
					String url = account.getJfQueryUrl() + "?cardId=" + account.getId();
					String updateUrl = account.getJfUpdateUrl() + "?cardId=" + account.getId();
					requestJfUpdateUrl(updateUrl, url);
				}
			});

		}

	}

	/**
	 * 显示删除账号提示框
	 */
	private void showAlert(final JFAcountModel account) {
		// Only the positive button leads to deleteCard; the negative button just closes the
		// dialog.
		new AlertView.Builder(activity).setTitle("温馨提示").setMessage("确定要删除此账户吗?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						deleteCard(account);
					}
				}).create().show();
	}

	/**
	 * 删除积分账号请求
	 */
	private void deleteCard(final JFAcountModel account) {
		// The row is removed by object rather than by position, and only after the server
		// confirms. notifyDataSetChanged then redraws the whole list.
		int cardId = account.getId();
		RequestApi.jfAccountDelete(cardId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);
				// The success check is left to StringUtils with the activity. On failure the
				// server's message is toasted and the row stays.
				if (StringUtils.isRepsonseSuccess(activity, res.getCode())) {
					mDatas.remove(account);
					notifyDataSetChanged();
				} else {
					ToastManager.showToast(res.getMessage());
				}
			}
		});
	}

	/**
	 * 查询积分余额
	 */
	private void requestJfUpdateUrl(String url, final String callbackUrl) {
		RequestParams params = new RequestParams();
		// No parameters are sent because cardId is already in the URL.
		HttpHelper.doGet(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				ResultResponse res = gson.fromJson(response.toString(), ResultResponse.class);
				// A missing code in the response is treated like any other non-"00" answer.
				if ("00".equals(res.getCode())) {
					// The balance dialog is shown only when the code is "00" and the result is
					// non-empty. An empty result falls through to opening the query page, just
					// like a wrong code.
					String result = res.getResult();
					if (!TextUtils.isEmpty(result)) {
						String point = result;
						showAlertDialog("查询成功", "您的积分余额为:" + point);
						return;
					}
				}
				// Fallback for every other successful HTTP answer: open the query page with an
				// empty title.
				WebViewActivity.goToThisActivity(activity, callbackUrl, "");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Both failure handlers only call super, so a failed request shows nothing and
				// opens no page.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * 查询积分返回Alert
	 */
	private void showAlertDialog(String title, String msg) {
		// Both buttons only close the dialog.
		new AlertView.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create().show();
	}
}
