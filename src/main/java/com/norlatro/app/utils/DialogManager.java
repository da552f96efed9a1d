/*
 * Builds and shows the win dialog for a quick-grab result, with the model's lucky number as the
 * title and its item name as the message.
 */
package com.norlatro.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norlatro.app.model.KQwinModel;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.view.KqWinDialog;

public class DialogManager {

    /** 快抢中奖弹窗: 左键关闭, 右键查看奖品列表 */
    public static void showKQwinDialog(final Activity activity, KQwinModel model) {
        // activity is final so the button listener can use it to start the prize page.
        new KqWinDialog.Builder(activity)
                .setTitle(model.getLuckyNumber())
                .setMessage(model.getItemName())
                .setLeftBtnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightBtnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses first, then opens the web view screen on the prize list URL
                        // with a fixed title.
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // The target is named by a string, so renaming that class breaks this only
                        // at runtime, not at compile time.
                        intent.setClassName(activity, "com.norlatro.app.ui.WebViewActivity");
                        intent.putExtra("intent_extra_url", RequestUrlDef.WEB_GAME_KQ_PRIZE_LIST);
                        intent.putExtra("intent_extra_title", "我的奖品");
                        activity.startActivity(intent);
                    }
                })
                .create()
                .show();
    }
}
