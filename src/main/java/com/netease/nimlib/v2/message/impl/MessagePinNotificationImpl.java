/*
 * Pairs a pin state with the pin it applies to, for delivery as a V2 pin notification. The static
 * create method turns a PinMessageInfo into this form. Its message key becomes a V2 refer through
 * MessageReferImpl.fromMessageKey, and its pin option supplies the account, extension and both
 * timestamps.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessagePin;
import com.netease.nimlib.sdk.v2.message.V2NIMMessagePinNotification;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessagePinState;
import com.netease.nimlib.session.PinMessageInfo;

public class MessagePinNotificationImpl implements V2NIMMessagePinNotification {
    /**
     * pin状态
     */
    private final V2NIMMessagePinState pinState;

    /**
     * pin信息
     * @see MessagePinImpl
     */
    private final V2NIMMessagePin pin;

    public MessagePinNotificationImpl(V2NIMMessagePinState pinState, V2NIMMessagePin pin) {
        this.pinState = pinState;
        this.pin = pin;
    }

    @Override
    public V2NIMMessagePinState getPinState() {
        return pinState;
    }

    @Override
    public V2NIMMessagePin getPin() {
        return pin;
    }

    @Override
    public String toString() {
        return "V2NIMMessagePinNotificationImpl{" +
                "pinState=" + pinState +
                ", pin=" + pin +
                '}';
    }

    /**
     * Both pinInfo and its pin option are dereferenced directly, so neither may be null. The pin
     * option's account becomes the pin's operator id.
     */
    public static MessagePinNotificationImpl create(PinMessageInfo pinInfo, V2NIMMessagePinState state) {
        MessagePinImpl pin = new MessagePinImpl(MessageReferImpl.fromMessageKey(pinInfo.getKey()),
                                                pinInfo.getPinOption().getAccount(),
                                                pinInfo.getPinOption().getExt(),
                                                pinInfo.getPinOption().getCreateTime(),
                                                pinInfo.getPinOption().getUpdateTime());
        return new MessagePinNotificationImpl(state, pin);
    }

}
