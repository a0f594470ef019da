/*
 * Static queries about the default network: connectivity comes from NetworkUtils, and the
 * validated and internet flags come from ConnectivityManager's NetworkCapabilities for the active
 * network.
 */
package com.netease.nimlib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.util.NetworkUtils;

/**
 * 当前默认网络的状态；SDK 未初始化时均为 false
 */
public class NetworkStatus {

    public static boolean isConnected() {
        return NetworkUtils.isNetworkConnected(SdkConfig.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        // Uses the caller's context rather than the SDK context.
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * 默认网络已通过系统的连通性验证
     */
    public static boolean isValidated() {
        return hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * 默认网络声明可访问互联网
     */
    public static boolean hasInternet() {
        return hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private static boolean hasCapability(int capability) {
        Context context = SdkConfig.getContext();
        // With no SDK context, both capability checks answer false.
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing manager, active network or capabilities object yields false, and so does
            // any exception thrown by these system calls.
            Network network = cm == null ? null : cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            return caps != null && caps.hasCapability(capability);
        } catch (Throwable e) {
            return false;
        }
    }
}
