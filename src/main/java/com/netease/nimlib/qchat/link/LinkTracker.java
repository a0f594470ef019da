/*
 * Process-wide singleton holding the address the qchat link last connected to. LinkConnection sets
 * it when the link reports connected. stop takes the address and clears it under the lock, then
 * ends the TraceReporter trace for it outside the lock. clearTrace only drops the address.
 */
package com.netease.nimlib.qchat.link;

import android.text.TextUtils;

import com.netease.nimlib.net.trace.TraceReporter;

/**
 * 记录圈组长连接当前连上的地址，供连接断开或登录超时时启动、停止网络探测（{@link TraceReporter}）
 */
public class LinkTracker {

    private static final LinkTracker instance = new LinkTracker();

    public static LinkTracker getInstance() {
        return instance;
    }

    private String linkAddress;

    synchronized void setLinkAddress(String address) {
        this.linkAddress = address;
    }

    public synchronized String getLinkAddress() {
        return linkAddress;
    }

    /**
     * 停止当前地址上的探测并忘掉该地址
     */
    public void stop() {
        String address;
        // The read and the clear happen in one locked step, so two concurrent stop calls cannot
        // both get the same address.
        synchronized (this) {
            address = linkAddress;
            linkAddress = null;
        }
        if (!TextUtils.isEmpty(address)) {
            TraceReporter.getInstance().stopTrace(address, "Default_QChat_Id");
        }
    }

    /**
     * 忘掉当前地址（探测结果不再需要）
     */
    public synchronized void clearTrace() {
        linkAddress = null;
    }
}
