/*
 * Runs a scratch-card game screen: it loads the per-round cost and the user's balance from the
 * server, lets the user start or replay a round, deducts the cost locally and requests the round's
 * result, which is shown under a scratchable cover. The canScratch flag gates both the start and
 * replay clicks and whether the cover accepts touches. It is cleared while a round request is in
 * flight and set again when a response arrives. When the cover counts as revealed, the balance is
 * fetched again from the server.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.AccountModel;
import com.norlatro.app.model.GGCConfigModel;
import com.norlatro.app.model.GGCModel;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.AccountResponse;
import com.norlatro.app.response.GGCConfigResponse;
import com.norlatro.app.response.GGCResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.ScratchImageView;
import com.norlatro.app.view.TBScratchView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class GGCActivity extends BaseActivity implements View.OnClickListener {

    private TBScratchView mTBScratchView;
    /**
     * Gates starting a round and scratching. It becomes true once the config request or a round
     * request returns, whether it succeeds or fails.
     */
    private boolean canScratch = false;//默认不能刮
    private View layoutStart;
    private ScratchImageView scratchImageView;
    /**
     * Cost per round. The server's value replaces it when the config loads, so 50 applies only
     * until then or if that load fails its checks.
     */
    private int bettingPoints = 50;//每次消费的通宝
    private TextView tvPointTip;
    private ImageView btnPlayAgain;
    private TextView tvBalance;//通宝余额
    private float mPercentage;
    /**
     * Locally tracked balance: startGame lowers it before the server replies, and each successful
     * account fetch overwrites it.
     */
    private int balance;
    private TextView tvDesc;
    private TextView tvResultPoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ggc);
        init();
    }

    private void init() {
        setTitleName("刮刮卡");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        findViewById(R.id.btn_win_history).setOnClickListener(this);
        findViewById(R.id.btn_game_rule).setOnClickListener(this);

        layoutStart = findViewById(R.id.layout_start);
        layoutStart.setOnClickListener(this);
        scratchImageView = (ScratchImageView) findViewById(R.id.scratch_view);
        // Fires when the cover counts as revealed: the cover is cleared and locked so scratching
        // stops until the next round. The balance is then reloaded so the local value matches the
        // server after the round.
        scratchImageView.setRevealListener(new ScratchImageView.IRevealListener() {
            @Override
            public void onRevealed(ScratchImageView tv) {
                AppLog.i("xxxxxxx:clear");
                tv.clearAll();
                tv.setScratchAble(false);
                getBalance();
            }
        });
        tvPointTip = (TextView) findViewById(R.id.tv_game_point_tip);
        btnPlayAgain = (ImageView) findViewById(R.id.btn_play_again);
        btnPlayAgain.setOnClickListener(this);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvResultPoint = (TextView) findViewById(R.id.tv_result_point);
        int uid = UserPreferences.getInstance(mContext).getUserId();
        // With no logged-in user, the login screen is opened and this one is finished; the two
        // loads below still run in that case.
        if (uid <= 0) {
            LoginActivity.goToThisActivityForResult(mActivity);
            AppManager.getAppManager().finishActivity(mActivity);
        }
        // Both requests run independently. Until one of the config handlers runs, canScratch stays
        // false, so start clicks pass the balance check but do nothing.
        getBalance();
        loadGameConfig();
    }


    /**
     * Starts this screen from the given activity. The type extra is set here but is not read by
     * this class.
     */
    public static void goToThisActivity(Activity aty) {
        Intent intent = new Intent();
        intent.setClass(aty, GGCActivity.class);
        intent.putExtra("intent_extra_TYPE", 2);
        aty.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_play_again: {
                //再次玩游戏
                if (balance < bettingPoints) {
                    ToastManager.showToast("通宝余额不足");
                    break;
                }
                if (canScratch) {
                    // Uncovers the previous card before the next round is requested.
                    scratchImageView.reveal();//揭开
                    startGame();
                }

            }
            break;
            case R.id.layout_start: {
                //开始游戏
                if (balance < bettingPoints){
                    ToastManager.showToast("通宝余额不足");
                    break;
                }
                if (canScratch) {
                    // The start overlay is hidden once a round begins from it.
                    v.setVisibility(View.GONE);
                    startGame();
                }

            }
            break;
            case R.id.btn_game_rule: {
                // Passes the current cost so the rule screen shows the same figure as the config
                // loaded here.
                GGCRuleActivity.goToThisActivity(mActivity,bettingPoints);
            }
            break;
            case R.id.btn_win_history: {
                GGCWinHistoryActivity.goToThisActivity(mActivity);
            }
            break;
        }
    }

    /**
     * 开始游戏
     */
    private void startGame() {
        // Deducts the cost before the request so the shown balance drops at once; e.g. 120 becomes
        // 70 with a cost of 50. The server value replaces it on the next account fetch.
        balance -= bettingPoints;
        updateBalance();
        loadData();
    }


    private void loadData() {
        // Locks scratching and further start or replay clicks until this round's response arrives,
        // so a second tap cannot start another round meanwhile.
        canScratch = false;
        scratchImageView.setScratchAble(canScratch);
        RequestApi.ggcGameGo(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Any response, success or failure, unlocks the card again.
                canScratch = true;
                scratchImageView.setScratchAble(canScratch);
                AppLog.i("xxx:json=" + response.toString());
                Gson gson = new Gson();
                GGCResponse res = gson.fromJson(response.toString(), GGCResponse.class);
                // The result is shown only when the response code passes the shared success check;
                // the cover is unlocked either way.
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    GGCModel model = res.getResult();
                    updateResult(model.getReturnPoints(),model.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                canScratch = true;
                scratchImageView.setScratchAble(canScratch);
                AppLog.i("xxx:json=" + throwable.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                canScratch = true;
                scratchImageView.setScratchAble(canScratch);
                AppLog.i("xxx:json=" + throwable);
            }
        });
    }

    private void loadGameConfig() {
        RequestApi.ggcGameConfig(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.i("xxx:json=" + response.toString());
                // Unlocks starting a round once the config arrives, even if its code fails the
                // check below, in which case the default cost stays. Unlike the failure paths,
                // this does not touch the cover's scratchable state.
                canScratch = true;
                Gson gson = new Gson();
                GGCConfigResponse res = gson.fromJson(response.toString(), GGCConfigResponse.class);
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    GGCConfigModel model = res.getResult();
                    bettingPoints = model.getBettingPoints();
                    // The tip line shows the cost just loaded.
                    tvPointTip.setText(bettingPoints + "通宝一次,臣妾忍不住啊!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                canScratch = true;
                scratchImageView.setScratchAble(canScratch);
                AppLog.i("xxx:json=" + throwable.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                canScratch = true;
                scratchImageView.setScratchAble(canScratch);
                AppLog.i("xxx:json=" + throwable.toString());
            }
        });
    }



    /**
     * Fetches the account and overwrites the local balance and its label. A null result or a
     * failed code leaves both unchanged, and a failed request only logs through the base handler.
     */
    public void getBalance() {
        RequestApi.getUserAccount(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.d(response.toString());
                Gson gson = new Gson();
                AccountResponse res = gson.fromJson(response.toString(), AccountResponse.class);
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    AccountModel account = res.getResult();
                    if (account != null) {
                        balance = account.getTbBalance();
                        updateBalance();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Called after local deductions and after server fetches, so the label always reflects the
     * field's latest value.
     */
    private void updateBalance() {
        tvBalance.setText("通宝余额:" + balance);
    }

    private void updateResult(int resultPoint,String desc) {

        tvResultPoint.setText(resultPoint + "通宝");
        // An empty or null description keeps the previous text in place, while the point count is
        // always replaced.
        if (!TextUtils.isEmpty(desc)) {
            tvDesc.setText(desc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to the analytics SDK; paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getPageName() {
        return "刮刮卡";
    }
}
