// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (old one-argument pay). There is no Alipay here:
// pay answers unpaid (6001, cancelled by the user), unless a test set another status with setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String sNextStatus;

	public PayTask(Activity activity) {
	}

	/** Test-only: the resultStatus of the next pay answer (e.g. "9000" paid); used once. */
	public static synchronized void setNextResultStatus(String status) {
		sNextStatus = status;
	}

	private static synchronized String takeStatus() {
		String status = sNextStatus != null ? sNextStatus : "6001";
		sNextStatus = null;
		return status;
	}

	/**
	 * Returns at once, while the real pay blocks the calling thread until the payment ends.
	 */
	public String pay(String orderInfo) {
		String status = takeStatus();
		return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户中途取消" : "") + "};result={}";
	}
}
