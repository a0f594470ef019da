/*
 * Pairs a pin state with the pin record it applies to.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessagePinState;

/**
 * 消息 PIN 状态变化的通知
 */
public interface V2NIMMessagePinNotification {

    V2NIMMessagePinState getPinState();

    V2NIMMessagePin getPin();
}
