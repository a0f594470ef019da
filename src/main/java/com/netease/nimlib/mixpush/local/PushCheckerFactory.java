package com.netease.nimlib.mixpush.local;

import com.netease.nimlib.mixpush.PushRegistry;

/**
 * 推送类型的检测器即该类型注册时带的检测器
 */
class PushCheckerFactory {

    /**
     * @return 未注册的推送类型为 null
     */
    static PushSupportChecker create(int pushType) {
        return PushRegistry.getChecker(pushType);
    }
}
