/*
 * A channel member together with its mute state. Identity, nick, avatar and the create and update
 * times are fixed in the constructor. The mute state is attached afterwards through setMuteState
 * and read back through getMuteInfo.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.model.QChatMuteChannelMemberInfo;
import com.netease.nimlib.sdk.qchat.model.QChatMuteInfo;

/**
 * 频道内被禁言的成员及其禁言状态
 */
public class MuteChannelMemberInfoImpl implements QChatMuteChannelMemberInfo {

    private final long serverId;
    private final long channelId;
    private final String avatar;
    private final String accid;
    private final String nick;
    private final long createTime;
    private final long updateTime;
    /**
     * This is the only mutable field. It is null from construction until setMuteState is called,
     * so readers must handle a missing mute state.
     */
    private QChatMuteInfo muteInfo;

    public MuteChannelMemberInfoImpl(long serverId, long channelId, String avatar, String accid, String nick, long createTime, long updateTime) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.avatar = avatar;
        this.accid = accid;
        this.nick = nick;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Replaces any earlier state, and passing null clears it.
     */
    public void setMuteState(QChatMuteInfo muteInfo) {
        this.muteInfo = muteInfo;
    }

    @Override
    public QChatMuteInfo getMuteInfo() {
        return muteInfo;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }
}
