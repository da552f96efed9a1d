// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and the client behind IWXAPI. There is no
// WeChat app here: a payment is answered unpaid. sendReq(PayReq) starts the app's <package>.wxapi.WXPayEntryActivity
// as WeChat would, and handleIntent(intent, handler) there delivers a PayResp with errCode -2 (cancelled), or the
// code a test set beforehand with setNextPayResult.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_PAY_RESULT = "_wxapi_payresp_errcode";
	private static Integer sNextPayResult;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Client(context.getApplicationContext());
	}

	/** Test-only: the errCode of the next payment answer (0 = paid); used once. */
	public static synchronized void setNextPayResult(int errCode) {
		sNextPayResult = errCode;
	}

	private static synchronized int takePayResult() {
		int code = sNextPayResult != null ? sNextPayResult : -2;
		sNextPayResult = null;
		return code;
	}

	private static class Client implements IWXAPI {
		private final Context mContext;

		Client(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		/**
		 * Always true in this stub, whereas the SDK answers false when WeChat is not installed.
		 */
		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			Intent intent = new Intent()
					.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity")
					.putExtra(EXTRA_PAY_RESULT, takePayResult())
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_PAY_RESULT)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_PAY_RESULT, -2);
			handler.onResp(resp);
			return true;
		}
	}
}
