/*
 * Adds nothing to InviteEvent. It exists as its own type so the other-client ack observer receives
 * accept and reject replies typed apart from invites.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

/**
 * 邀请的应答（接受或拒绝，见 {@link #getEventType()}）；操作者为被邀请者，对方帐号为邀请者
 */
public class InviteAckEvent extends InviteEvent {

    public InviteAckEvent(ChannelBaseInfo channelBaseInfo, String fromAccountId, String customInfo,
                          SignallingEventType eventType, long time, String toAccountId, String requestId) {
        super(channelBaseInfo, fromAccountId, customInfo, eventType, time, toAccountId, requestId);
    }
}
