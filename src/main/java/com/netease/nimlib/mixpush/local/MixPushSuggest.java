/*
 * Decides whether each push type is usable on this device and caches the answers in static maps
 * shared by all three methods. suggestPush runs a type's full local check once and stores both the
 * result and a checked flag, so later calls return the stored answer. checkFrameWorkSupport shares
 * the cached checker objects but reruns only the framework step each time. filterSuggestPush feeds
 * types 5 through 11 through suggestPush and collects those that pass.
 */
package com.netease.nimlib.mixpush.local;

import android.content.Context;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.mixpush.PushRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 本地判断推送通道的支持情况的对外工具类
 */
public class MixPushSuggest {

    // 缓存某种类型的推送检测情况
    private static final Map<Integer, Boolean> checkedPushTypes = new HashMap<>();
    // 缓存某种类型的推送检测结果
    private static final Map<Integer, Boolean> supportResults = new HashMap<>();
    // 缓存某种类型的推送检测器
    private static final Map<Integer, PushSupportChecker> checkers = new HashMap<>();

    /**
     * 本地判断该推送是被支持的
     *
     * @param context  上下文
     * @param pushType 推送类型
     * @return 支持情况
     */
    public static boolean suggestPush(Context context, int pushType) {
        try {
            // A type is answered from cache only after an earlier call stored both maps. If an
            // earlier call threw, nothing was stored, so the check runs again.
            if (Boolean.TRUE.equals(checkedPushTypes.get(pushType))) {
                return Boolean.TRUE.equals(supportResults.get(pushType));
            }
            PushSupportChecker checker = checkers.get(pushType);
            if (checker == null) {
                checker = PushRegistry.getChecker(pushType);
                // A null checker is not stored, so later lookups ask PushRegistry again.
                // suggestPush still caches the false result below.
                if (checker != null) {
                    checkers.put(pushType, checker);
                }
            }
            // A type with no checker counts as unsupported. For example, type 9 with nothing
            // registered yields false, and that false is cached.
            boolean supported = checker != null && checker.isLocalSupport(context);
            supportResults.put(pushType, supported);
            // The flag is written after the result, so the fast path at the top never sees a
            // checked type without its stored answer.
            checkedPushTypes.put(pushType, true);
            return supported;
        } catch (Throwable t) {
            Logger.log("MixPushSuggest suggestPush error, pushType=" + pushType + ",exception = " + t);
        }
        // Any throwable from the registry or the checker gives false, and nothing is cached for
        // that type.
        return false;
    }

    /**
     * 检查设备是否支持指定厂商推送
     * @param context 上下文
     * @param pushType 推送类型
     * @return true 支持 false不支持
     */
    public static boolean checkFrameWorkSupport(Context context, int pushType) {
        try {
            PushSupportChecker checker = checkers.get(pushType);
            if (checker == null) {
                checker = PushRegistry.getChecker(pushType);
                if (checker != null) {
                    checkers.put(pushType, checker);
                }
            }
            // Unlike suggestPush, only the framework test runs here, and no result is stored, so
            // every call repeats it.
            boolean supported = checker != null && checker.isFrameWorkSupport(context);
            return supported;
        } catch (Throwable t) {
            Logger.log("MixPushSuggest isFrameWorkSupport error, pushType=" + pushType + ",exception = " + t);
        }
        return false;
    }

    /**
     * 滤出所有合适的推送类型
     *
     * @param context 上下文
     * @return 合适的推送的集合
     */
    public static Set<Integer> filterSuggestPush(Context context) {
        // Each type goes through suggestPush, so repeated calls reuse cached answers. For example,
        // if only 6 and 9 pass, res is {6, 9}.
        Set<Integer> res = new HashSet<>();
        // 依次检测推送类型 5 到 11
        if (suggestPush(context, 5)) {
            res.add(5);
        }
        if (suggestPush(context, 6)) {
            res.add(6);
        }
        if (suggestPush(context, 7)) {
            res.add(7);
        }
        if (suggestPush(context, 8)) {
            res.add(8);
        }
        if (suggestPush(context, 9)) {
            res.add(9);
        }
        if (suggestPush(context, 10)) {
            res.add(10);
        }
        if (suggestPush(context, 11)) {
            res.add(11);
        }
        Logger.log("MixPushSuggest filterSuggestPush = " + res);
        return res;
    }
}
