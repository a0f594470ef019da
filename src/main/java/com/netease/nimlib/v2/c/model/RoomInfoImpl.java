/*
 * Mutable container implementing V2NIMSignallingRoomInfo that pairs one channel info with a list
 * of members, both set through setters and returned as stored.
 */
package com.netease.nimlib.v2.c.model;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

import java.util.List;

public class RoomInfoImpl implements V2NIMSignallingRoomInfo {
    private V2NIMSignallingChannelInfo channelInfo;
    private List<V2NIMSignallingMember> members;

    @Override
    public V2NIMSignallingChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(V2NIMSignallingChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    @Override
    public List<V2NIMSignallingMember> getMembers() {
        return members;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show
     * through getMembers; a null list is stored as is.
     */
    public void setMembers(List<V2NIMSignallingMember> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and a null members list prints as null.
        return "V2NIMSignallingRoomInfo{" +
                "channelInfo=" + channelInfo +
                ", members=" + members +
                '}';
    }
}
