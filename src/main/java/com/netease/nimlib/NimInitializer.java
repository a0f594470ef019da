package com.netease.nimlib;

import android.content.Context;

/**
 * 登录前确保 SDK 已初始化：尚未初始化时以给定的 AppKey 和默认参数按 V2 模式初始化
 */
public class NimInitializer {

    public static synchronized void prepare(Context context, String appKey) {
        // Only the first call inits; later calls are ignored, even with another appKey.
        if (!SdkConfig.isInitialized()) {
            SdkConfig.init(context, appKey, null, true);
        }
    }
}
