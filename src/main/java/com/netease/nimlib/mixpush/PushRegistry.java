/*
 * Static, class-synchronized map from push type to its support checker.
 */
package com.netease.nimlib.mixpush;

import com.netease.nimlib.mixpush.local.PushSupportChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * 已注册的第三方推送：每种推送类型注册时带上判断本地是否支持它的检测器
 */
public class PushRegistry {

    private static final Map<Integer, PushSupportChecker> checkers = new HashMap<>();

    public static synchronized void register(int pushType, PushSupportChecker checker) {
        // A second registration for the same type replaces the earlier checker.
        checkers.put(pushType, checker);
    }

    public static synchronized boolean isRegistered(int pushType) {
        // True even when the registered checker was null, while getChecker() then returns null.
        return checkers.containsKey(pushType);
    }

    /**
     * @return 注册时的检测器，未注册为 null
     */
    public static synchronized PushSupportChecker getChecker(int pushType) {
        return checkers.get(pushType);
    }
}
