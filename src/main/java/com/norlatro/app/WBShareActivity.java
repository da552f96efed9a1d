package com.norlatro.app;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * umeng 分享 微博回调处理
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
