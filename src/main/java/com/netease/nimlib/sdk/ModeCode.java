package com.netease.nimlib.sdk;

/**
 * SDK 的运行模式：IM 已登录时圈组与 IM 共存（IM），否则圈组独立运行（INDEPENDENT）
 */
public enum ModeCode {

    /**
     * Chosen when IM is logged in; otherwise INDEPENDENT applies.
     */
    IM,

    INDEPENDENT
}
