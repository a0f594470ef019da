/*
 * Holds static login and LBS state. The waiting flag is volatile and unlocked. The retry map is a
 * plain HashMap, and the class lock guards every access to it.
 */
package com.netease.nimlib;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录与 LBS 刷新的衔接：当前登录信息、是否在等 LBS 应答，以及因某错误码重取 LBS 后的重登是否已处理。
 * <p>
 * 重取记录以（错误码、地址、账号）为键：{@link #beginLbsRetry} 记为未处理，{@link #endLbsRetry} 记为已处理，
 * 同一键的 LBS 应答只触发一次重登。
 */
public class LbsHelper {

    private static final String TAG = "LbsHelper";

    private static volatile boolean waitingLbs;

    /**
     * Entries are only added or overwritten here and never removed.
     */
    private static final Map<String, Boolean> retries = new HashMap<>();

    /**
     * 登录信息变化（null 为已登出）：转给 {@link AccountInfo}
     */
    public static void setLoginInfo(LoginInfo info) {
        // A null login is treated as a logout and clears every account field.
        if (info == null) {
            AccountInfo.clear();
        } else {
            AccountInfo.setLoginInfo(info);
        }
    }

    public static void setWaitingLbs(boolean waiting) {
        waitingLbs = waiting;
        Logger.d(TAG, "waiting lbs " + waiting);
    }

    public static boolean isWaitingLbs() {
        return waitingLbs;
    }

    private static String key(int code, String address, String account) {
        // For example, code 415, address "addr" and account "a" give "415|addr|a". A null part
        // becomes "null" in the key.
        return code + "|" + address + "|" + account;
    }

    public static synchronized void beginLbsRetry(int code, String address, String account) {
        retries.put(key(code, address, account), Boolean.FALSE);
    }

    public static synchronized void endLbsRetry(int code, String address, String account) {
        retries.put(key(code, address, account), Boolean.TRUE);
    }

    public static synchronized boolean isLbsRetryHandled(int code, String address, String account) {
        // An absent key and a FALSE entry both count as not handled.
        return Boolean.TRUE.equals(retries.get(key(code, address, account)));
    }
}
