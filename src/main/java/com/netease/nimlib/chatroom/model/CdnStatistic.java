/*
 * Counts successful and failed fetches for one CDN address and adds up the bytes downloaded. Every
 * method locks the instance, so updates and reads from different threads are not interleaved, and
 * toString shows one consistent snapshot.
 */
package com.netease.nimlib.chatroom.model;

import java.io.Serializable;

/**
 * 一个 CDN 地址在统计周期内的拉取情况：成功、失败次数与下载的字节数
 */
public class CdnStatistic implements Serializable {

    private int successCount;

    private int failureCount;

    private long downloadBytes;

    /**
     * Bytes are added whatever the outcome, so failed fetches also count toward downloadBytes; the
     * int is widened into the long total.
     */
    public synchronized void record(boolean success, int bytes) {
        if (success) {
            successCount++;
        } else {
            failureCount++;
        }
        downloadBytes += bytes;
    }

    public synchronized int getSuccessCount() {
        return successCount;
    }

    public synchronized int getFailureCount() {
        return failureCount;
    }

    public synchronized long getDownloadBytes() {
        return downloadBytes;
    }

    @Override
    public synchronized String toString() {
        return "CdnStatistic{success=" + successCount + ", failure=" + failureCount + ", bytes=" + downloadBytes + '}';
    }
}
