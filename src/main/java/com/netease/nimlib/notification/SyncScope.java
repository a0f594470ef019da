package com.netease.nimlib.notification;

/**
 * SDK 在通知栏上发出的通知的类别
 */
public enum SyncScope {

    /**
     * 消息通知
     */
    MESSAGE,

    /**
     * 系统通知
     */
    SYSTEM_MESSAGE
}
