// Stand-in for AMap's com.amap.api.location.AMapLocationClient, a device whose position is set by the system
// properties "amap.lng" and "amap.lat". After startLocation it reports to the listener on the main thread, then
// again at the option's interval until stopLocation. Without both properties it has no fix: errorCode 12, 0/0.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption mOption = new AMapLocationClientOption();
	private AMapLocationListener mListener;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onLocationChanged(currentLocation());
			}
			mHandler.postDelayed(this, mOption.getInterval());
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationOption(AMapLocationClientOption option) {
		mOption = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	public void startLocation() {
		mHandler.removeCallbacks(mReport);
		mHandler.post(mReport);
	}

	public void stopLocation() {
		mHandler.removeCallbacks(mReport);
	}

	public void onDestroy() {
		stopLocation();
		mListener = null;
	}

	private static AMapLocation currentLocation() {
		// Only coordinates, time and error code are set; real fixes also carry accuracy and, when
		// asked, an address.
		AMapLocation loc = new AMapLocation("lbs");
		String lng = System.getProperty("amap.lng");
		String lat = System.getProperty("amap.lat");
		if (lng == null || lat == null) {
			loc.setErrorCode(12);
		} else {
			loc.setLongitude(Double.parseDouble(lng));
			loc.setLatitude(Double.parseDouble(lat));
		}
		loc.setTime(System.currentTimeMillis());
		return loc;
	}
}
