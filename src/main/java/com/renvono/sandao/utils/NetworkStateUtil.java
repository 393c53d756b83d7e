/*
 * Labels the active connection as WIFI, 2G, 3G or 4G for logging and display. Mobile networks are
 * sorted by their TelephonyManager subtype. When nothing is connected the result is "无网络". A
 * connected network that is neither WiFi nor mobile keeps that label too.
 */
package com.renvono.sandao.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络类型：WIFI / 2G / 3G / 4G / 无网络
 */
public class NetworkStateUtil {

    public String GetNetworkType(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String type = "无网络";
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only the listed older subtypes count as 2G, and only LTE counts as 4G. Every
                // other mobile subtype falls to 3G, including an unknown one.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = "4G";
                        break;
                    default:
                        type = "3G";
                }
            }
        }
        LogUtil.i("网络类型:" + type);
        return type;
    }
}
