/*
 * Join event that fixes its type to JOIN and adds the joining member's record, including uid and
 * join time.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

/**
 * 有人加入频道
 */
public class UserJoinEvent extends ChannelCommonEvent {

    private final MemberInfo memberInfo;

    public UserJoinEvent(ChannelBaseInfo channelBaseInfo, String fromAccountId, String customInfo, long time,
                         MemberInfo memberInfo) {
        // The type is not a constructor parameter, so this class can never carry any event type
        // other than JOIN.
        super(channelBaseInfo, fromAccountId, customInfo, SignallingEventType.JOIN, time);
        this.memberInfo = memberInfo;
    }

    /**
     * 加入的成员
     */
    public MemberInfo getMemberInfo() {
        return memberInfo;
    }
}
