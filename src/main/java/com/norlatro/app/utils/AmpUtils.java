/*
 * Turns an AMap location result into two lines of log text: the error code on failure, else
 * longitude and latitude.
 */
package com.norlatro.app.utils;

import com.amap.api.location.AMapLocation;

/**
 * 高德定位结果转为日志文本.
 */
public class AmpUtils {

    public static String getLocationStr(AMapLocation location) {
        if (location.getErrorCode() != 0) {
            return "定位失败\n错误码:" + location.getErrorCode();
        }
        return "定位成功\n经度:" + location.getLongitude() + "\n纬度:" + location.getLatitude();
    }
}
