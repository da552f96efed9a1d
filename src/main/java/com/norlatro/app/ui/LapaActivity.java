/*
 * Keeps one game session's state on this page: the loaded info and stakes, the displayed balance,
 * and a playing lock that spans from the play request to the last wheel stopping. A start tap
 * sends the current stake; an accepted result lowers the shown balance at once and scrolls each
 * wheel several turns onto its reel, with pendingWheels counting stops so onSpinEnd runs once.
 * onSpinEnd releases the lock, takes the server balance, reports a win or a loss and reloads info
 * and the big-win marquee. Info also loads at start once ifLogin succeeds and picks a valid stake
 * before play is allowed.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.iface.ResultCallBack;
import com.norlatro.app.model.BigWinModel;
import com.norlatro.app.model.LapaKinfoModel;
import com.norlatro.app.model.LapaModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.BigWinResponse;
import com.norlatro.app.response.LapaInfoResponse;
import com.norlatro.app.response.LapaResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ConnectityUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.GameRuleDialog;
import com.norlatro.app.view.LapaWinDialog;
import com.norlatro.app.view.lapa.OnWheelScrollListener;
import com.norlatro.app.view.lapa.WheelView;
import com.norlatro.app.view.lapa.WheelViewAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

/**
 * 拉霸: 选押注 → /game/lapa/play → 各转轮转到开奖图案 → 中奖弹窗, 刷新余额/奖池/大奖榜.
 */
public class LapaActivity extends BaseActivity implements View.OnClickListener {

    // 转轮图案, 第 n 个即开奖结果里的图案 n
    private static final int[] FRUITS = {R.drawable.lapa_win_fruit_1, R.drawable.lapa_win_fruit_2,
            R.drawable.lapa_win_fruit_3, R.drawable.lapa_win_fruit_4, R.drawable.lapa_win_fruit_5,
            R.drawable.lapa_win_fruit_6, R.drawable.lapa_win_fruit_7, R.drawable.lapa_win_fruit_8};

    /**
     * Three wheels from the layout; spin uses only as many as the result has reels.
     */
    private WheelView[] wheels;
    private TextView tvBalance;
    private TextView tvPool;
    private TextView tvStake;
    private TextView tvBigWin;
    private TextView btnMusic;

    /**
     * Null until the first loadInfo succeeds, which keeps the pool button inert.
     */
    private LapaKinfoModel mInfo;
    /**
     * Stake options from the last info load; null or empty leaves the stake button doing nothing.
     */
    private List<Integer> stakes;
    /**
     * Zero until loadInfo picks a stake, and play refuses to send while it is zero or less.
     */
    private int bettingPoints;//每次押注的通宝
    /**
     * Set from info when idle, lowered by the stake when a play is accepted, and replaced by the
     * result's balance when the wheels stop.
     */
    private int balance;
    /**
     * Set in play only when online; cleared on rejection, on failure or in onSpinEnd, and while
     * set it also blocks stake changes and balance updates from info.
     */
    private boolean playing;//开奖中(请求或转动)
    /**
     * Set before any wheel scrolls so each finish callback counts down from the right number.
     */
    private int pendingWheels;//还在转的转轮数
    /**
     * Latest accepted result; onSpinEnd reads it after the wheels stop.
     */
    private LapaModel mResult;

    public static void goToThisActivity(Activity aty) {
        Intent intent = new Intent();
        intent.setClass(aty, LapaActivity.class);
        aty.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lapa);
        init();
        // When ifLogin returns true the data loads here; otherwise loading waits for its callback,
        // and a false result closes the page.
        if (ifLogin(new ResultCallBack() {
            @Override
            public void callBackResult(boolean bOk) {
                if (bOk) {
                    loadInfo();
                    loadBigWin();
                } else {
                    AppManager.getAppManager().finishActivity(mActivity);
                }
            }
        })) {
            loadInfo();
            loadBigWin();
        }
    }

    private void init() {
        setTitleName("拉霸");
        setLButtonOnClickListener(finishActivityClickListener);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvPool = (TextView) findViewById(R.id.tv_pool);
        tvStake = (TextView) findViewById(R.id.tv_stake);
        tvBigWin = (TextView) findViewById(R.id.tv_big_win);
        btnMusic = (TextView) findViewById(R.id.btn_music);
        tvPool.setOnClickListener(this);
        tvStake.setOnClickListener(this);
        btnMusic.setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_rule).setOnClickListener(this);
        findViewById(R.id.btn_rank).setOnClickListener(this);

        // Array order sets spin order: wheel i gets 2 + i extra full turns and 1500 + 500·i ms, so
        // later wheels stop later.
        wheels = new WheelView[]{(WheelView) findViewById(R.id.wheel_1),
                (WheelView) findViewById(R.id.wheel_2), (WheelView) findViewById(R.id.wheel_3)};
        FruitAdapter adapter = new FruitAdapter();
        for (WheelView wheel : wheels) {
            wheel.setViewAdapter(adapter);
            wheel.setVisibleItems(3);
            // Cyclic so long scrolls wrap around the eight images instead of stopping at an end.
            wheel.setCyclic(true);
            wheel.setEnabled(false);//只由开奖转动
            // All wheels share one listener, which counts their stops through pendingWheels.
            wheel.addScrollingListener(scrollListener);
        }
        updateMusic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                play();
                break;
            case R.id.tv_stake:
                //切换押注
                if (stakes != null && !stakes.isEmpty() && !playing) {
                    // indexOf gives -1 for a stake not in the list, so the next index is 0; for
                    // example stakes [10, 50, 100] with 100 chosen gives (2 + 1) % 3 = 0, back to
                    // 10.
                    int i = (stakes.indexOf(bettingPoints) + 1) % stakes.size();
                    bettingPoints = stakes.get(i);
                    updateStake();
                }
                break;
            case R.id.tv_pool:
                // The winner lists exist only after loadInfo has set mInfo.
                if (mInfo != null) {
                    LapaPoolWinnerActivity.goToThisActivity(mActivity, mInfo.getLastWinList(), mInfo.getLastSendList());
                }
                break;
            case R.id.btn_rule:
                new GameRuleDialog.Builder(mActivity).create().show();
                break;
            case R.id.btn_rank:
                WebViewActivity.goToThisActivity(mActivity, RequestUrlDef.WEB_GAME_LAPA_RANK, "排行榜");
                break;
            case R.id.btn_music: {
                DataCachePreference pref = DataCachePreference.getInstance(mContext);
                // updateMusic reads 0 as on; 0 becomes 1 and any other value becomes 0.
                pref.setLapaMusicFlag(pref.getLapaMusicFlag() == 0 ? 1 : 0);
                updateMusic();
            }
            break;
        }
    }

    private void play() {
        // Ignores taps while a request or spin is in progress.
        if (playing) {
            return;
        }
        // A stake of zero or less means info has not loaded, so the load is retried instead of
        // sending a play.
        if (bettingPoints <= 0) {
            ToastManager.showToast("游戏信息加载中");
            loadInfo();
            return;
        }
        // 离线时 HttpHelper 只提示, 不回调, 不能锁住
        playing = ConnectityUtils.isNetworkConnected(mContext);
        // The overlay is shown only when the lock is set, so an offline tap leaves neither the
        // overlay nor the lock behind.
        if (playing) {
            showLoadding();
        }
        RequestApi.lapaGameGo(bettingPoints, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Closed before parsing so it goes away for both accepted and rejected plays.
                dismissLoadding();
                LapaResponse res = new Gson().fromJson(response.toString(), LapaResponse.class);
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode()) && res.getResult() != null) {
                    mResult = res.getResult();
                    // Deducted locally so the display drops as soon as the play is accepted, for
                    // example balance 500 with stake 50 shows 450 during the spin; onSpinEnd then
                    // overwrites it.
                    balance -= bettingPoints;
                    updateBalance();
                    // playing stays true here; only onSpinEnd clears it, after the last wheel
                    // stops.
                    spin(mResult.getReels());
                } else {
                    //余额不足等
                    playing = false;
                    ToastManager.showToast(res.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissLoadding();
                // Unlock so another play can be tried after a network or JSON failure.
                playing = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dismissLoadding();
                // The string-body failure variant unlocks the same way.
                playing = false;
            }
        });
    }

    /**
     * 转轮 i 转几圈后停在图案 reels[i]; 后面的转得更久, 全部停下后开奖.
     */
    private void spin(List<Integer> reels) {
        // Capped at the wheel count, with null treated as no reels; with none the spin ends at
        // once, so the lock is still released.
        int n = reels == null ? 0 : Math.min(reels.size(), wheels.length);
        pendingWheels = n;
        if (n == 0) {
            onSpinEnd();
            return;
        }
        for (int i = 0; i < n; i++) {
            WheelView wheel = wheels[i];
            // Maps fruit n, counted from 1, to item 0..7; the added length and second modulus undo
            // Java's negative remainder, so 9 gives 0 and 0 gives 7.
            int target = ((reels.get(i) - 1) % FRUITS.length + FRUITS.length) % FRUITS.length;
            // Forward distance from the current item, for example from 5 to target 2 is (2 - 5 +
            // 8) % 8 = 5.
            int steps = (target - wheel.getCurrentItem() + FRUITS.length) % FRUITS.length;
            // Whole turns plus steps: wheel 1 going from 5 to 2 moves 8 × 3 + 5 = 29 items in 2000
            // ms and lands on (5 + 29) % 8 = 2.
            wheel.scroll(FRUITS.length * (2 + i) + steps, 1500 + 500 * i);
        }
    }

    private final OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Counts down only while pending, so a stray finish neither goes negative nor runs
            // onSpinEnd, and the last wheel's finish runs it exactly once.
            if (pendingWheels > 0 && --pendingWheels == 0) {
                onSpinEnd();
            }
        }
    };

    private void onSpinEnd() {
        // Unlocked first, so the game is playable again even when the page is finishing or holds
        // no result.
        playing = false;
        if (isFinishing() || mResult == null) {
            return;
        }
        // The server's post-draw balance replaces the locally reduced one.
        balance = mResult.getBalance();
        updateBalance();
        // A win needs coin × multiple above zero, for example coin 20 and multiple 3 give 60; a
        // zero in either gives the no-win toast.
        if (mResult.getCoin() * mResult.getMultiple() > 0) {
            new LapaWinDialog.Builder(mActivity).setCoin(mResult.getCoin())
                    .setMultiple(mResult.getMultiple()).setFruite(mResult.getFruit()).create().show();
        } else {
            ToastManager.showToast("很遗憾, 没有中奖");
        }
        // playing is already false, so this reload may also reset the balance from fresh info.
        loadInfo();
        loadBigWin();
    }

    private void loadInfo() {
        RequestApi.lapaGameInfo(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LapaInfoResponse res = new Gson().fromJson(response.toString(), LapaInfoResponse.class);
                // Only a successful response with a result changes anything; otherwise the
                // previous info stays shown.
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode()) && res.getResult() != null) {
                    mInfo = res.getResult();
                    tvPool.setText("奖池:" + mInfo.getPoolPoints() + "通宝  查看得主>");
                    // Skipped mid-play so an info response that arrives late cannot undo the local
                    // deduction before the result balance lands.
                    if (!playing) {
                        balance = mInfo.getBalance();
                        updateBalance();
                    }
                    stakes = mInfo.getStakes();
                    // Keeps the chosen stake if it is still offered; otherwise, including the
                    // initial 0, it takes the first option, so [10, 50] with 0 gives 10.
                    if (stakes != null && !stakes.isEmpty() && !stakes.contains(bettingPoints)) {
                        bettingPoints = stakes.get(0);
                    }
                    // Runs even when stakes are null or empty, and then shows the unchanged stake.
                    updateStake();
                }
            }
        });
    }

    private void loadBigWin() {
        RequestApi.lapaGameBigWin(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                BigWinResponse res = new Gson().fromJson(response.toString(), BigWinResponse.class);
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode()) && res.getResult() != null) {
                    StringBuilder sb = new StringBuilder();
                    for (BigWinModel m : res.getResult()) {
                        // Each entry adds one congratulation segment; the trailing spaces separate
                        // entries in the scrolling text.
                        sb.append("恭喜 ").append(m.getNickname()).append(" 赢得")
                                .append(m.getReturnPoints()).append("通宝    ");
                    }
                    // An empty list leaves the builder empty, so the placeholder shows instead.
                    tvBigWin.setText(sb.length() > 0 ? sb.toString() : "暂无大奖");
                    // A TextView marquee scrolls only while selected, so this starts the
                    // scrolling.
                    tvBigWin.setSelected(true);//跑马灯
                }
            }
        });
    }

    private void updateBalance() {
        tvBalance.setText("通宝余额:" + balance);
    }

    private void updateStake() {
        tvStake.setText("押注:" + bettingPoints + "通宝");
    }

    private void updateMusic() {
        // Only 0 means on; any other stored value shows off.
        boolean on = DataCachePreference.getInstance(mContext).getLapaMusicFlag() == 0;
        btnMusic.setText(on ? "音乐:开" : "音乐:关");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng agent's resume and pause calls must stay paired so it can time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getPageName() {
        return "拉霸";
    }

    // 转轮的项: 图案图片
    private class FruitAdapter implements WheelViewAdapter {
        @Override
        public int getItemsCount() {
            // Eight items, one per FRUITS entry, which matches the modulus used in spin.
            return FRUITS.length;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Reuses the recycled view when it is an ImageView, otherwise makes a new one.
            ImageView iv = cachedView instanceof ImageView ? (ImageView) cachedView : new ImageView(mActivity);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Padding is in pixels, not dp.
            iv.setPadding(8, 8, 8, 8);
            iv.setImageResource(FRUITS[index]);
            return iv;
        }

        @Override
        public View getEmptyItem(View cachedView, ViewGroup parent) {
            return null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
