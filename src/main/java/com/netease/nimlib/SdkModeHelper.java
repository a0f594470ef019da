package com.netease.nimlib;

import com.netease.nimlib.sdk.ModeCode;

/**
 * SDK 运行模式：以 IM 身份登录过（有登录账号）时为 IM 模式，否则为独立圈组模式
 */
public class SdkModeHelper {

    public static ModeCode getMode() {
        // Evaluated on every call, so it follows login and logout.
        return AccountInfo.isLoggedIn() ? ModeCode.IM : ModeCode.INDEPENDENT;
    }
}
