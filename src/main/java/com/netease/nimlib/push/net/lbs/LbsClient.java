/*
 * Hands out connection addresses in round-robin order. Each address is repeated retryPerAddress
 * times before moving to the next, and the rotation wraps to the first after the last.
 * setAddresses replaces the list and restarts the rotation, getAddress advances the shared index
 * and tries counters, and cancel resets them. All three lock the instance, so the array and
 * counters always change together.
 */
package com.netease.nimlib.push.net.lbs;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;

/**
 * 长连接地址表：按顺序给出连接地址，每个地址最多连续给出 retryPerAddress 次后换下一个，到尾后回到开头。
 * 没有地址时给出默认地址（可为 null）。
 */
public class LbsClient {

    private static final String TAG = "LbsClient";

    private final String key;

    private final String lbsUrl;

    private final String defaultAddress;

    private final int retryPerAddress;

    private String[] addresses = new String[0];

    private int index;

    private int tries;

    /**
     * @param key             地址表的名称（日志用）
     * @param lbsUrl          地址服务的 URL，地址由调用方经 {@link #setAddresses} 给出时为 null
     * @param defaultAddress  没有地址时使用的地址
     * @param retryPerAddress 每个地址连续使用的次数，至少 1
     */
    public LbsClient(String key, String lbsUrl, String defaultAddress, int retryPerAddress) {
        this.key = key;
        this.lbsUrl = lbsUrl;
        this.defaultAddress = defaultAddress;
        // Clamped to at least 1. With 0, the very first getAddress call would already skip to the
        // second address.
        this.retryPerAddress = Math.max(1, retryPerAddress);
    }

    public synchronized void setAddresses(String[] addresses) {
        // A null array is stored as an empty one, so getAddress falls back to defaultAddress
        // instead of failing.
        this.addresses = addresses != null ? addresses : new String[0];
        index = 0;
        tries = 0;
        Logger.d(TAG, key + " addresses updated, count=" + this.addresses.length + (TextUtils.isEmpty(lbsUrl) ? "" : ", lbs=" + lbsUrl));
    }

    /**
     * 下一个要连接的地址
     */
    public synchronized String getAddress() {
        if (addresses.length == 0) {
            return defaultAddress;
        }
        // Rotation happens on the call after the quota is used up. With addresses a and b and
        // retryPerAddress 2, calls return a, a, b, b, a.
        if (tries >= retryPerAddress) {
            tries = 0;
            index = (index + 1) % addresses.length;
        }
        tries++;
        return addresses[index];
    }

    /**
     * 放弃当前的尝试轮次，下次从第一个地址重新开始
     */
    public synchronized void cancel() {
        index = 0;
        tries = 0;
    }
}
