/*
 * Confirmation screen shown after a payment, whose title, heading and tip text come from optional
 * intent extras set by goToThisActivity. The back arrow, the right button and the system back key
 * all lead to goToMainActivity. That opens the main screen at index 0 and closes every other
 * activity that AppManager tracks.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.custom.view.MyTextView;
import com.norlatro.app.R;
import com.norlatro.app.utils.AppManager;
import com.umeng.analytics.MobclickAgent;

public class PaySuccessActivity extends BaseActivity {
            
    private MyTextView tvContentTitle;
    private MyTextView tvContentTips;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initView();
        initData();
        
        // Extras are read after initView, so the two text fields already exist when they are
        // filled below.
        String title = getIntent().getStringExtra("title");
        String contentTitle = getIntent().getStringExtra("contentTitle");
        String contentTips = getIntent().getStringExtra("contentTips");
        
        setTitleName(title);
        
        setRTitleText("完成");
        
        // A missing or empty heading or tip leaves the layout's own text in place.
        if (contentTitle != null && !TextUtils.isEmpty(contentTitle)){
            tvContentTitle.setText(contentTitle);
        }
        if (contentTips != null && !TextUtils.isEmpty(contentTips)){
            tvContentTips.setText(contentTips);
        }
        
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainActivity();
            }
        });
        
        setRButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainActivity();
            }
        });
    }
    
    private void initView() {
        tvContentTitle = (MyTextView) findViewById(R.id.tv_content_title);
        tvContentTips = (MyTextView) findViewById(R.id.tv_content_tips);
    }
    
    private void initData() {
        
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same return-to-main path as the title
        // buttons.
        super.onBackPressed();
        goToMainActivity();
    }
    
    /**
     * The main screen is started before the others are closed; any exception from either step is
     * printed and otherwise ignored.
     */
    private void goToMainActivity() {
        try {
            MainActivity.goToThisActivity(mActivity, 0);
            AppManager.getAppManager().finishAllActivityExceptMain();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is always put, even when null, but heading and tip are left out when null, so the
     * screen reads them back as null and keeps its defaults.
     */
    public static void goToThisActivity(Activity activity, String title, String contentTitle, String contentTips) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        if (contentTitle != null) {
            intent.putExtra("contentTitle", contentTitle);
        }
        if (contentTips != null) {
            intent.putExtra("contentTips", contentTips);
        }
        intent.setClass(activity, PaySuccessActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getPageName() {
        return "";
    }

}
