/*
 * Keeps a history of up to ten network snapshots, each holding a connected flag and a network
 * class, time-stamped with elapsedRealtime. start takes a first snapshot and registers a
 * default-network callback. Availability and loss events from that callback call refresh, while
 * link-property changes go to LinkPropertiesManager. refresh appends only when the connected flag
 * or the type differs from the newest entry. All public methods synchronize on the singleton, so
 * system callback threads and SDK callers take turns on the list.
 */
package com.netease.nimlib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.SystemClock;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.network.model.NetworkInfo;
import com.netease.nimlib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录网络状态：{@link #start(Context)} 后监听默认网络的变化，每次变化（及 {@link #refresh()}）记一条快照，
 * 保留最近 {@link #MAX_RECENT} 条，供事件上报带上最近的网络情况；链路属性交给 {@link LinkPropertiesManager}。
 */
public class NetworkInfoManager {

    private static final String TAG = "NetworkInfoManager";

    static final int MAX_RECENT = 10;

    private static final NetworkInfoManager INSTANCE = new NetworkInfoManager();

    private final LinkedList<NetworkInfo> recent = new LinkedList<>();

    private boolean started;

    public static NetworkInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * 开始监听默认网络；重复调用无效
     */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        // Set before registration, so a failed registration is logged once and start does not try
        // again.
        started = true;
        // Records the current state before the callback is registered, so the history has an entry
        // even if registration fails.
        refresh();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    refresh();
                }

                @Override
                public void onLost(Network network) {
                    refresh();
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    LinkPropertiesManager.getInstance().record(linkProperties);
                }
            });
        } catch (Throwable e) {
            // Any failure, including a null ConnectivityManager, is caught here; the manager stays
            // started, with the first snapshot plus any later manual refreshes.
            Logger.e(TAG, "register network callback error", e);
        }
    }

    /**
     * 按当前网络记一条快照，与上一条相同时不记
     */
    public synchronized NetworkInfo refresh() {
        Context context = SdkConfig.getContext();
        boolean connected = NetworkUtils.isNetworkConnected(context);
        // The type is only queried while connected; a disconnected snapshot carries null.
        NetworkInfo info = new NetworkInfo(SystemClock.elapsedRealtime(),
                connected ? NetworkUtils.getNetworkClass(context) : null, connected);
        NetworkInfo last = recent.peekLast();
        // Time is not compared: a second refresh with the same connected flag and type adds
        // nothing.
        if (last == null || last.isConnected() != info.isConnected() || !equalsType(last.getType(), info.getType())) {
            recent.add(info);
            while (recent.size() > MAX_RECENT) {
                recent.removeFirst();
            }
        }
        // Returns the newest entry, which may be an earlier snapshot with an earlier time rather
        // than info.
        return recent.peekLast();
    }

    private static boolean equalsType(Integer a, Integer b) {
        // Null-safe, since the type is null for disconnected snapshots.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 最近一次记下的网络状态，未记过时为 null
     */
    public synchronized NetworkInfo getNetworkInfo() {
        return recent.peekLast();
    }

    /**
     * 最近的网络状态，由旧到新
     */
    public synchronized List<NetworkInfo> getRecentInfos() {
        return new ArrayList<>(recent);
    }
}
