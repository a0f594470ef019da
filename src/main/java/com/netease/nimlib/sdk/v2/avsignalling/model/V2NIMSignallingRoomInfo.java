package com.netease.nimlib.sdk.v2.avsignalling.model;

import java.util.List;

/**
 * 信令频道状态类
 */
public interface V2NIMSignallingRoomInfo {

    /**
     * 获取频道信息
     */
    V2NIMSignallingChannelInfo getChannelInfo();

    /**
     * 组成员列表
     */
    List<V2NIMSignallingMember> getMembers();
}
