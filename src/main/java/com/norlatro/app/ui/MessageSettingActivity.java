/*
 * Lets the user switch three message options, sound, vibration and an open flag, all stored in
 * DataCachePreference. Each button's selected state is the opposite of its stored value, so a
 * selected button means the preference is false. Changing sound or vibration also rebuilds JPush's
 * default notification builder from those two stored flags. The open flag is only stored.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.norlatro.app.R;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.utils.AppManager;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnAudio;
    private ImageButton btnVibrator;
    private ImageButton btnOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);

        btnAudio = (ImageButton) findViewById(R.id.btn_msg_audio_flag);
        btnAudio.setOnClickListener(this);
        btnVibrator = (ImageButton) findViewById(R.id.btn_msg_vibrator_flag);
        btnVibrator.setOnClickListener(this);
        btnOpen = (ImageButton) findViewById(R.id.btn_msg_open_flag);
        btnOpen.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        boolean isAudio = DataCachePreference.getInstance(getApplicationContext()).getMsgAudio();
        // A stored true shows as an unselected button, and a stored false as a selected one.
        btnAudio.setSelected(isAudio ? false : true);

        // The same local variable is reused to read the vibration flag and then the open flag.
        isAudio = DataCachePreference.getInstance(getApplicationContext()).getMsgVibrator();
        btnVibrator.setSelected(isAudio ? false : true);

        isAudio = DataCachePreference.getInstance(getApplicationContext()).getMsgOpen();
        btnOpen.setSelected(isAudio ? false : true);
    }

    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MessageSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                AppManager.getAppManager().finishActivity(mActivity);
                break;

            case R.id.btn_msg_open_flag:
                // The view is toggled first, and its new state is then inverted and stored, so the
                // button and the stored value stay opposite.
                v.setSelected(!v.isSelected());
                DataCachePreference.getInstance(getApplicationContext()).setMsgOpen(v.isSelected() ? false : true);
                break;

            case R.id.btn_msg_audio_flag:
                v.setSelected(!v.isSelected());
                DataCachePreference.getInstance(getApplicationContext()).setMsgAudio(v.isSelected() ? false : true);
                // Called after the write so the builder reads the value just stored.
                setPushStyleBasic();
                break;

            case R.id.btn_msg_vibrator_flag:
                v.setSelected(!v.isSelected());
                DataCachePreference.getInstance(getApplicationContext()).setMsgVibrator(v.isSelected() ? false : true);
                setPushStyleBasic();
                break;
        }
    }

    private void setPushStyleBasic() {
        // Reads both flags back from the preference rather than from the buttons; the two always
        // agree because each click writes before this runs.
        boolean isAudio = DataCachePreference.getInstance(getApplicationContext()).getMsgAudio();
        boolean isVibrator = DataCachePreference.getInstance(getApplicationContext()).getMsgVibrator();

        //Push内置样式和行为设置
        int type = 0;
        // Both on maps to 0, sound only to 1 and vibration only to 2; both off maps to 4.
        if (isAudio && isVibrator) {
            type = 0;
        } else if (isAudio && !isVibrator) {
            type = 1;
        } else if (!isAudio && isVibrator) {
            type = 2;
        } else {
            type = 4;   // 不支持 没提示
        }

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        switch (type) {
            case 0:
                builder.notificationDefaults = Notification.DEFAULT_ALL;//声音和震动，默认全部样式
                break;

            case 1:
                builder.notificationDefaults = Notification.DEFAULT_SOUND;//仅仅声音提示
                break;

            case 2:
                builder.notificationDefaults = Notification.DEFAULT_VIBRATE;//仅仅震动提示
                break;

            case 4:
                builder.notificationDefaults = Notification.DEFAULT_LIGHTS;//仅仅导航灯光提示
                break;

            // type is always 0, 1, 2 or 4 here, so this branch is not taken.
            default:
                builder.notificationDefaults = Notification.DEFAULT_ALL;//声音和震动，默认全部样式
                break;
        }

        // Replaces JPush's default builder, so the new defaults apply to notifications shown after
        // this call.
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

}
