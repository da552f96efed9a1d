/*
 * Receives the WeChat SDK's callback intents and passes each one to IWXAPI.handleIntent, with this
 * activity as the handler. In onResp it writes the response's errCode to DataCachePreference and
 * then finishes. No layout is set, so the screen only relays the result.
 */
package com.norlatro.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlatro.app.preference.DataCachePreference;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调: 把 errCode (0 成功, -1 失败, -2 取消) 存入 DataCachePreference, 由发起支付的页面在 onResume 读取.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // An intent the SDK cannot handle closes the activity at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest callback when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        DataCachePreference.getInstance(getApplicationContext()).setWxPayStatus(String.valueOf(resp.errCode));
        finish();
    }
}
