/*
 * Leave event with its type fixed to LEAVE. Unlike UserJoinEvent it adds no member record, so only
 * the leaver's account is known.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

/**
 * 有人离开频道；离开者为操作者
 */
public class UserLeaveEvent extends ChannelCommonEvent {

    public UserLeaveEvent(ChannelBaseInfo channelBaseInfo, String fromAccountId, String customInfo, long time) {
        super(channelBaseInfo, fromAccountId, customInfo, SignallingEventType.LEAVE, time);
    }
}
