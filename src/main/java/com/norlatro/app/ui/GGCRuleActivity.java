/*
 * Shows the scratch-card rules screen, reading the per-round cost passed by its launcher and
 * displaying it in a tip line. The back button finishes the screen through the app's activity
 * manager.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.utils.AppManager;
import com.umeng.analytics.MobclickAgent;

public class GGCRuleActivity extends BaseActivity {

    private TextView tvTip;
    private int point =50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ggc_rule);
        setTitleName("活动规则");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // The cost comes from the extra written by goToThisActivity; 50 is used if the extra is
        // absent.
        point = getIntent().getIntExtra("intent_extra_value",50);
        tvTip.setText("每刮一次消耗"+point+"通宝");
    }

    /**
     * The extra key must match the one read in onCreate, or the screen falls back to 50.
     */
    public static void goToThisActivity(Activity aty,int point){
        Intent intent = new Intent();
        intent.putExtra("intent_extra_value",point);
        intent.setClass(aty, GGCRuleActivity.class);
        aty.startActivity(intent);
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
        return "刮刮卡规则";
    }
}
