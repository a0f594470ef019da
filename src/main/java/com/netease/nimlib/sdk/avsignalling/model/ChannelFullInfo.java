/*
 * Pairs a channel's base info with its member list.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 频道的基本信息及其成员
 */
public class ChannelFullInfo implements Serializable {

    private final ChannelBaseInfo channelBaseInfo;

    private final ArrayList<MemberInfo> members;

    public ChannelFullInfo(ChannelBaseInfo channelBaseInfo, ArrayList<MemberInfo> members) {
        this.channelBaseInfo = channelBaseInfo;
        this.members = members;
    }

    public ChannelBaseInfo getChannelBaseInfo() {
        return channelBaseInfo;
    }

    /**
     * 回包没有成员时为 null
     */
    public ArrayList<MemberInfo> getMembers() {
        return members;
    }

    /**
     * Returns null instead of throwing when no base info was given.
     */
    public String getChannelId() {
        return channelBaseInfo == null ? null : channelBaseInfo.getChannelId();
    }
}
