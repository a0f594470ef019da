/*
 * Keeps a bounded, time-stamped history of the default network's interface name and DNS servers.
 * record appends to it and reads return a copy. Both methods lock the singleton, so only one
 * thread reads or changes the list at a time.
 */
package com.netease.nimlib.network;

import android.net.LinkProperties;
import android.os.SystemClock;

import com.netease.nimlib.network.model.LinkPropertiesInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录默认网络链路属性（网卡、DNS）的变化，保留最近 {@link #MAX_RECENT} 条
 */
public class LinkPropertiesManager {

    static final int MAX_RECENT = 5;

    private static final LinkPropertiesManager INSTANCE = new LinkPropertiesManager();

    private final LinkedList<LinkPropertiesInfo> recent = new LinkedList<>();

    public static LinkPropertiesManager getInstance() {
        return INSTANCE;
    }

    public synchronized void record(LinkProperties properties) {
        if (properties == null) {
            return;
        }
        List<String> dns = new ArrayList<>();
        for (InetAddress address : properties.getDnsServers()) {
            dns.add(address.getHostAddress());
        }
        // The time is elapsedRealtime, which keeps counting during sleep and ignores wall-clock
        // changes; LinkPropertiesInfo.toJson converts it through ClockUtil.
        recent.add(new LinkPropertiesInfo(SystemClock.elapsedRealtime(), properties.getInterfaceName(), dns));
        // With MAX_RECENT at 5, the sixth record drops the oldest entry, so the list stays ordered
        // oldest first.
        while (recent.size() > MAX_RECENT) {
            recent.removeFirst();
        }
    }

    /**
     * 最近的链路属性，由旧到新
     */
    public synchronized List<LinkPropertiesInfo> getRecentLinkProperties() {
        // Returns a copy, so callers can iterate after the lock is released.
        return new ArrayList<>(recent);
    }
}
