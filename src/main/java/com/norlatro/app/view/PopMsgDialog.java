/*
 * Builds a full-screen pop-up message dialog from a PopMsgModel, with an optional title bar and an
 * image fetched by URL that is resized when it arrives. The Builder holds the model, a cancel flag
 * and a DialogInterface.OnClickListener. create() inflates the layout, wires three click targets
 * and starts the image load. Tapping the image or the detail button closes the dialog and reports
 * BUTTON_POSITIVE, while the close button closes it and reports BUTTON_NEGATIVE, so one listener
 * can tell the two outcomes apart.
 */
package com.norlatro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.PopMsgModel;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.DisyplayUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PopMsgDialog extends Dialog {

    public PopMsgDialog(Context context) {
        super(context);
    }

    public PopMsgDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        private boolean isCancelable = true;
        private View contentView;
        /**
         * Read only inside create(); changing it later does not update a dialog that is already
         * built.
         */
        private PopMsgModel msgModel;


        /**
         * Receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. It may be null, in which
         * case every tap only dismisses.
         */
        private DialogInterface.OnClickListener btnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }


        public Builder setModel(PopMsgModel popMsgModel) {
            this.msgModel = popMsgModel;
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


        public PopMsgDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PopMsgDialog dialog = new PopMsgDialog(context,
                    R.style.dialog_trans_style);
            View layout = inflater.inflate(R.layout.pop_msg_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            ImageView img = (ImageView) layout.findViewById(R.id.iv_img);
            ImageView btnClose = (ImageView) layout.findViewById(R.id.btn_close);
            View layoutTitle = layout.findViewById(R.id.layout_title);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            // Each handler dismisses before calling the listener, so the listener always sees a
            // dialog that is already closed.
            layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    if (btnClickListener != null) {
                        btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            if (isCancelable) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCancelable(false);
            }
            img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    if (btnClickListener != null) {
                        btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            layout.findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    if (btnClickListener != null) {
                        btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            // With no model, the dialog shows only what the layout defines.
            if (msgModel != null) {
                String imgUrl = msgModel.getPopImg();
                String title = msgModel.getTitle();

                // The title bar is made visible only for a non-empty title; otherwise it keeps the
                // visibility set in the layout.
                if (!TextUtils.isEmpty(title)) {
                    layoutTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(title);
                }

                if (!TextUtils.isEmpty(imgUrl)) {
                    // The bitmap comes back through this listener. The started, failed and
                    // cancelled callbacks do nothing, so on failure the image view keeps whatever
                    // the layout gave it.
                    AsyncImage.loadImage(imgUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                            int width = loadedImage.getWidth();
                            int height = loadedImage.getHeight();

                            AppLog.i("xxxx1 width=" + width + ",height=" + height);

                            int screenWidth = DisyplayUtils.getScreenWidth(context);
                            // The size is computed in floats, so the scale ratio keeps its
                            // fraction.
                            float w = width;
                            float h = height;
                            // scale small images up to two thirds of the screen width
                            if (w < screenWidth*2/3) {
                                // The threshold uses integer arithmetic. On a 1080-pixel screen it
                                // is 720, so a 360x240 bitmap gets rate 2.0 and is shown at
                                // 720x480. A bitmap 720 or wider keeps its own size.
                                w = screenWidth*2/3;
                                float rate = w / width;
                                h = rate * height;
                            }
                            // Writes the computed size into the view's existing layout params; the
                            // casts drop fractions, so 480.6 becomes 480.
                            ViewGroup.LayoutParams params = img.getLayoutParams();
                            params.height = (int) h;
                            params.width = (int) w;
                            img.setLayoutParams(params);
                            img.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }


            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
