/*
 * Builds a full-screen win dialog that shows a fruit picture, a "coin x multiple" line and the
 * product drawn as a row of number images, then closes itself three seconds after it appears.
 * Callers set values on the Builder and then call create(), which inflates the layout, fills it
 * from the Builder fields and sets the cancel behaviour. The fields are read only inside create(),
 * so every setter must be called before it.
 */
package com.norlatro.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.utils.StringUtils;

public class LapaWinDialog extends Dialog {
	public LapaWinDialog(Context context) {
		super(context);
	}

	public LapaWinDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Activity context;
		private boolean isCancelable = true;
		private View contentView;
		private DialogInterface.OnClickListener btnClickListener;
		private int coin;
		private int multiple;
		/**
		 * Selects the fruit drawable by number; zero or less keeps the layout's own image.
		 */
		private int fruite;

		public Builder(Activity context) {
			this.context = context;
		}

		public Builder setCancelable(boolean isCancelable) {
			this.isCancelable = isCancelable;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setBtnClickListener(DialogInterface.OnClickListener l) {
			this.btnClickListener = l;
			return this;
		}

		public Builder setCoin(int c) {
			this.coin = c;
			return this;
		}

		public Builder setMultiple(int m) {
			this.multiple = m;
			return this;
		}

		public Builder setFruite(int f) {
			this.fruite = f;
			return this;
		}

		public LapaWinDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final LapaWinDialog dialog = new LapaWinDialog(context,
					R.style.dialog_trans_style);
			View layout = inflater.inflate(R.layout.lapa_win_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout winNumberContainer = (LinearLayout) layout
					.findViewById(R.id.win_num_container);
			TextView tvResult = (TextView) layout
					.findViewById(R.id.tv_result);
			ImageView ivFruite = (ImageView) layout
					.findViewById(R.id.iv_fruite);
			
			// The picture is looked up by name at runtime, so fruite 3 looks for lapa_win_fruit_3
			// in the app package; a name that does not exist gives resource id 0.
			if (fruite > 0) {
				int resID = context.getResources().getIdentifier(
						"lapa_win_fruit_" + fruite, "drawable",
						"com.norlatro.app");
				ivFruite.setImageResource(resID);
			}
			// Clears any children the layout brought, so only the number images built below
			// remain.
			winNumberContainer.removeAllViews();
			// For example, coin 20 and multiple 5 give result 100 and the text "20 x 5". A zero or
			// negative product leaves both the text and the number row untouched.
			int result = multiple * coin;
			if (result > 0) {
				tvResult.setText(coin + " x " + multiple);
				
				String[] numbers = StringUtils.numberToArray(String.valueOf(result));

				for (String num : numbers) {
					// One ImageView is made per element of the returned array, using the drawable
					// named lapa_win_num_ plus that element, with a 5-pixel right margin as the
					// gap.
					ImageView imageView = new ImageView(context);
					int resID = context.getResources().getIdentifier(
							"lapa_win_num_" + num, "drawable",
							"com.norlatro.app");
					imageView.setImageResource(resID);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 5, 0);
					winNumberContainer.addView(imageView, lp);
				}
			}
			// Set after the content is added, so the window covers the whole screen whatever
			// height the layout wraps to.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			if (isCancelable) {
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
			} else {
				dialog.setCancelable(false);
			}
			// auto-dismiss three seconds after showing
			dialog.setOnShowListener(new OnShowListener() {

				@Override
				public void onShow(DialogInterface dialogInterface) {
					// Skips the timer while the activity is finishing. The Handler is created
					// here, on the thread that runs onShow.
					if (!context.isFinishing()) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The user may already have closed the dialog within the three
								// seconds.
								if(dialog.isShowing())
								{
									dialog.dismiss();
								}
							}
						}, 3000);

					}
				}
			});

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
