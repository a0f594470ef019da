/*
 * Answers connectivity questions from the active network reported by ConnectivityManager and sorts
 * the connection into the class numbers declared here. Each query calls activeInfo, which turns a
 * null context, a missing service or any thrown error into null, so the query then reports not
 * connected or unknown. Mobile links are graded further by mobileClass according to the radio
 * subtype. The operator lookup reads TelephonyManager, and prepare only asks NetworkInfoManager to
 * refresh.
 */
package com.netease.nimlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.netease.nimlib.network.NetworkInfoManager;

/**
 * 网络状态查询。网络分类：0 未知，1 2G，2 3G，3 4G，4 5G，10 WIFI（与 NetType 的值一致）
 */
public class NetworkUtils {

    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2G = 1;
    public static final int NETWORK_CLASS_3G = 2;
    public static final int NETWORK_CLASS_4G = 3;
    public static final int NETWORK_CLASS_5G = 4;
    public static final int NETWORK_CLASS_WIFI = 10;

    @SuppressWarnings("deprecation")
    private static android.net.NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Every query goes through the deprecated NetworkInfo API, which is why each method
            // suppresses the deprecation warning.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        android.net.NetworkInfo info = activeInfo(context);
        // Connected means the link can carry data now, while available only means connectivity is
        // possible, so a network can be available yet not connected.
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        android.net.NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        android.net.NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public static boolean isMobileConnected(Context context) {
        android.net.NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 当前网络的分类；未连接时为 {@link #NETWORK_CLASS_UNKNOWN}
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkClass(Context context) {
        android.net.NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_CLASS_UNKNOWN;
        }
        // Ethernet is reported with the same class as WIFI, which is 10.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_CLASS_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // For example, a mobile link with subtype LTE yields 3, and one with subtype NR yields
            // 4.
            return mobileClass(info.getSubtype());
        }
        // Any other connection type falls back to unknown, even when it is connected.
        return NETWORK_CLASS_UNKNOWN;
    }

    public static int getNetworkType(Context context) {
        return getNetworkClass(context);
    }

    /**
     * 移动网络制式到分类
     */
    static int mobileClass(int subtype) {
        // Subtypes are grouped by generation, and IWLAN is counted together with LTE as 4G; any
        // subtype not listed here, including NETWORK_TYPE_UNKNOWN, gives 0.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_CLASS_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_CLASS_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_CLASS_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_CLASS_5G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * 运营商代码（MCC+MNC），取不到时为空串
     */
    public static String getNetworkOperator(Context context) {
        try {
            // A null context throws at this call and is caught below, so it yields an empty
            // string, the same as a missing service.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 连接前刷新一次网络状态记录
     */
    public static void prepare() {
        NetworkInfoManager.getInstance().refresh();
    }
}
