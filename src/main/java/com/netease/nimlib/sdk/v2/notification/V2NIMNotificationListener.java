package com.netease.nimlib.sdk.v2.notification;

/**
 * 通知监听，经 {@link V2NIMNotificationService#addNotificationListener} 注册
 */
public interface V2NIMNotificationListener {
}
