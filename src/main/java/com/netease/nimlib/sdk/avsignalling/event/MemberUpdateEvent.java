/*
 * Wraps one ChannelFullInfo and adds no fields of its own. It is the payload type of
 * observeMemberUpdateNotification.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

import java.io.Serializable;

/**
 * 自己所在频道的成员有变化，带频道当前的成员
 */
public class MemberUpdateEvent implements Serializable {

    private final ChannelFullInfo channelFullInfo;

    public MemberUpdateEvent(ChannelFullInfo channelFullInfo) {
        this.channelFullInfo = channelFullInfo;
    }

    public ChannelFullInfo getChannelFullInfo() {
        return channelFullInfo;
    }
}
