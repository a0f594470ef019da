/*
 * Immutable result of joinAndAccept, holding the channel, its member list and the member limit. It
 * has the same shape as CallExResult but is a separate type.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 加入频道并接受邀请的结果：频道、成员及频道人数上限
 */
public class JoinAndAcceptResult implements Serializable {

    private final ChannelBaseInfo channelBaseInfo;

    private final ArrayList<MemberInfo> members;

    /**
     * Compare with -1 before treating this as a capacity.
     */
    private final int memberLimit;

    public JoinAndAcceptResult(ChannelBaseInfo channelBaseInfo, ArrayList<MemberInfo> members, int memberLimit) {
        this.channelBaseInfo = channelBaseInfo;
        this.members = members;
        this.memberLimit = memberLimit;
    }

    public ChannelBaseInfo getChannelBaseInfo() {
        return channelBaseInfo;
    }

    public ArrayList<MemberInfo> getMembers() {
        return members;
    }

    /**
     * 服务器未返回时为 -1
     */
    public int getMemberLimit() {
        return memberLimit;
    }
}
