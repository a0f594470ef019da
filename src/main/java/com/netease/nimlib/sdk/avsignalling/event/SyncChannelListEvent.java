/*
 * Wraps one ChannelFullInfo. Observers of observeSyncChannelListNotification receive an ArrayList
 * of these, one per channel.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

import java.io.Serializable;

/**
 * 登录后同步到的、自己仍在其中的频道
 */
public class SyncChannelListEvent implements Serializable {

    private final ChannelFullInfo channelFullInfo;

    public SyncChannelListEvent(ChannelFullInfo channelFullInfo) {
        this.channelFullInfo = channelFullInfo;
    }

    public ChannelFullInfo getChannelFullInfo() {
        return channelFullInfo;
    }
}
