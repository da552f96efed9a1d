/*
 * Keeps a floating bubble view in the window and opens a menu dialog from it, all tied to the
 * Service lifecycle. onCreate adds the bubble and loads menu data into mDataCache, first from the
 * preference cache and then from the server, and every dialog build reads that field. Tapping the
 * bubble hides it and shows the menu, and any dismissal of the dialog scales the bubble back in.
 * Menu entries carry their HomeItemModel as a view tag, with this service as their click listener,
 * which opens the model's link. The close button stops the service and reports the plugin as
 * switched off to the server.
 */
package com.norlatro.app.widget.floatbubble;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.analyze.TbAgent;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.model.MessageEvent;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.AppPlugResponse;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.CommonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FloatingService extends Service implements View.OnClickListener {
	private static final String TAG = "FloatingService";
	/**
	 * Intent action that, in onStartCommand, scales the bubble back into view and leaves
	 * foreground state.
	 */
	private static final String SHOW_FLOAT_VIEW = "show_float_view";
	private static final int NOTIFICATION_ID = 9083150;

	private FloatingView mFloatingView;

	private WindowManager mWindowManager;

	private Vibrator mVibrator;
	private Dialog mFloatMenuDialog;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private DisplayMetrics mMetrics;

	/**
	 * Gate checked by addFloatView; it is only assigned here, so the bubble is added on every
	 * create.
	 */
	private boolean mEnableBubble = true;
	private SharedPreferences mPreferences;

	/**
	 * Menu data for the dialog; showDialog does nothing while it is null, so bubble taps have no
	 * visible effect until cached or remote data has arrived.
	 */
	private AppPlugResponse.AppPlugModel mDataCache;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(mMetrics);

		addFloatView();
		loadLocalData();
	}

	private void addFloatView() {
		// The null check stops a second call from adding another bubble to the window.
		if (mEnableBubble && mFloatingView == null) {
			mFloatingView = new FloatingView(this);
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.icon_bubble);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(v);
					TbAgent.OnPageEnter("桌面浮标");
				}
			});
			mFloatingView.addView(imageView);

			DisplayMetrics metrics = new DisplayMetrics();
			mWindowManager.getDefaultDisplay().getMetrics(metrics);
			// The margin is 8 dp turned into pixels: density 2.0 gives 16 px, density 3.0 gives 24
			// px.
			mFloatingView.setOverMargin((int) (8 * metrics.density));
			mFloatingView.addToWindow();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.d(TAG, "onStartCommand intent = " + intent);
		// A null intent or any other action only returns the restart mode; the matching action
		// brings the bubble back and removes any foreground notification, since the argument is
		// true.
		if (intent != null && TextUtils.equals(intent.getAction(), SHOW_FLOAT_VIEW)) {
			if (mFloatingView != null){
				mFloatingView.scaleToShow(true);
			}
			stopForeground(true);
		}
		// START_REDELIVER_INTENT makes the system restart a killed service and deliver the last
		// intent again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Nulling the field after removal makes the dialog's dismiss listener skip rescaling a
		// bubble that is no longer in the window.
		if (mFloatingView != null) {
			mFloatingView.removeFromWindow();
			mFloatingView = null;
		}
		mWindowManager = null;
	}

	@Override
	public void onClick(View v) {
		// Cancelling the dialog fires its dismiss listener, which scales the bubble back in before
		// the link is opened.
		if (mFloatMenuDialog != null) {
			mFloatMenuDialog.cancel();
		}

		try {
			// The tag is the HomeItemModel set in initDialogView; a tag of another type throws
			// ClassCastException, which the catch only prints.
			HomeItemModel item = (HomeItemModel) v.getTag();
			if (item != null) {
				String linkUrl = item.getLinkUrl();
				CommonUtils.parseLinkUrl(getApplicationContext(), linkUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialog(View v) {
		if (mDataCache != null){
			if (this.mFloatingView != null){
				mFloatingView.scaleToDimiss(true);
			}

			// A hidden existing dialog is shown again with its old content and no refetch;
			// otherwise a new dialog is built from mDataCache.
			if (mFloatMenuDialog != null && !mFloatMenuDialog.isShowing()){
				mFloatMenuDialog.show();
			}
			else {
				View rootView = initDialogView();

				mFloatMenuDialog = new Dialog(this, R.style.Theme_Bubble_Dialog);
				mFloatMenuDialog.setContentView(rootView);
				mFloatMenuDialog.setCanceledOnTouchOutside(true);
				// A Service has no Activity window, so the dialog needs a system window type:
				// TYPE_TOAST from SDK 19 on, TYPE_SYSTEM_ALERT below it.
				if (Build.VERSION.SDK_INT >= 19) {
					mFloatMenuDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				} else {
					mFloatMenuDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}

				mFloatMenuDialog.getWindow().setWindowAnimations(R.style.dialog_window_anim);
				mFloatMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					 @Override
					 public void onDismiss(DialogInterface dialog) {
						//无论怎样退出弹窗，都恢复屏幕上的浮标
						if (mFloatingView != null){
							mFloatingView.scaleToShow(true);
						}
					 }
				 });
				mFloatMenuDialog.show();
				// The refresh runs after the dialog is shown, and its onSuccess only fills
				// mDataCache when it is null, so the open dialog keeps the data it was built with.
				loadRemoteData();
			}
		}
	}

	private View initDialogView(){
		View rootView = LayoutInflater.from(this).inflate(R.layout.float_dialog_menu, null);
		// Top slots are ViewGroups holding an ImageButton at index 0 and a TextView at index 1,
		// while bottom slots are ImageButtons directly.
		final ViewGroup layoutTop = (ViewGroup) rootView.findViewById(R.id.layout_top);
		final ViewGroup layoutBottom = (ViewGroup) rootView.findViewById(R.id.layout_bottom);

		rootView.findViewById(R.id.float_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FloatingService.this.mFloatMenuDialog != null){
					FloatingService.this.mFloatMenuDialog.cancel();
				}
				// stopSelf ends the service, whose onDestroy removes the bubble; the status
				// request below still runs with its own response handler.
				FloatingService.this.stopSelf();
				FloatingService.this.doAppPlugStatusSwitch();
			}
		});

		try{
			List<HomeItemModel> topData = mDataCache.getMod_appPlug01();
			// Only as many slots as both the list and the layout allow are filled: 6 items and 4
			// slots fill 4, 2 items and 4 slots fill 2 and leave the other 2 as inflated.
			int count = Math.min(topData.size(), layoutTop.getChildCount());
			for (int i=0; i<count; ++i){
				ViewGroup container = (ViewGroup) layoutTop.getChildAt(i);
				ImageButton icon = (ImageButton ) container.getChildAt(0);
				TextView label = (TextView) container.getChildAt(1);

				HomeItemModel model = topData.get(i);
				AsyncImage.displayImage(model.getImageUrl(), icon);

				String title = model.getTitle();
				// An empty title keeps the label text from the layout.
				if (!TextUtils.isEmpty(title)){
					label.setText(title);
				}

				icon.setTag(model);
				icon.setOnClickListener(this);
			}

			List<HomeItemModel> bottomData = mDataCache.getMod_appPlug02();
			count = Math.min(bottomData.size(), layoutBottom.getChildCount());
			for (int i=0; i<count; ++i){
				ImageButton icon = (ImageButton) layoutBottom.getChildAt(i);
				HomeItemModel model = bottomData.get(i);
				icon.setTag(model);
				icon.setOnClickListener(this);
				AsyncImage.displayImage(model.getImageUrl(), icon);
			}

		} catch(Exception e){
			// Any failure, such as a null list, stops binding at that point, but the root view is
			// still returned, so the dialog opens with the close button wired.
			e.printStackTrace();
		}
		return rootView;
	}

	private void loadRemoteData(){
		RequestApi.appPluginReq(new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				AppPlugResponse res = gson.fromJson(response.toString(), AppPlugResponse.class);
				// Only a response with code "00" is used; the raw JSON is saved so loadLocalData
				// can read it on the next create.
				if ("00".equals(res.getCode())) {
					if (mDataCache == null){
						mDataCache = res.getResult();
					}
					//缓存数据
					DataCachePreference.getInstance(getApplicationContext()).setAppPluginData(response.toString());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	private void loadLocalData(){
		// Cached data is set first so the dialog can open before the network answers; the remote
		// request still runs even when the cache was used.
		String cache = DataCachePreference.getInstance(getApplicationContext()).getAppPluginData();
		if (!TextUtils.isEmpty(cache)){
			Gson gson = new Gson();
			AppPlugResponse res = gson.fromJson(cache, AppPlugResponse.class);
			if ("00".equals(res.getCode())) {
				mDataCache = res.getResult();
			}
		}
		loadRemoteData();
	}

	/**
	 * Sends status 0 to the server; only on a "00" reply is status 0 stored locally and a
	 * "msgfloatupdate" MessageEvent posted on the default EventBus for its subscribers.
	 */
	private void doAppPlugStatusSwitch(){
		RequestApi.updateAppPlugStatus(0, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);
				if ("00".equals(res.getCode())) {
					DataCachePreference.getInstance(getApplicationContext()).setAppPluginStatus(0);
					EventBus.getDefault().post(new MessageEvent("msgfloatupdate"));
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
