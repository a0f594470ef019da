/*
 * Immutable record of one channel member: every field is final and set once through the
 * constructor. fromPacket reads tags 1 to 7 in the same order as the constructor's parameters.
 * toString masks the nickname before it reaches a log line, while the other fields are printed as
 * they are.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.log.desensitize.LogDesensitizationHelper;
import com.netease.nimlib.sdk.qchat.model.QChatChannelMember;

public class QChatChannelMemberImpl implements QChatChannelMember {

    private final long serverId;
    private final long channelId;
    private final String avatar;
    private final String accid;
    private final String nick;
    private final long createTime;
    private final long updateTime;

    /**
     * The parameter order is serverId, channelId, avatar, accid, nick, createTime, updateTime.
     * Swapping two of the same type, such as the three strings, would still compile but mix up the
     * fields.
     */
    public QChatChannelMemberImpl(long serverId, long channelId, String avatar, String accid, String nick, long createTime, long updateTime) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.avatar = avatar;
        this.accid = accid;
        this.nick = nick;
        this.createTime = createTime;
        this.updateTime = updateTime;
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

    /**
     * Returns null for a null reader. Tags map one-to-one: 1 serverId, 2 channelId, 3 avatar, 4
     * accid, 5 nick, 6 createTime, 7 updateTime.
     */
    public static QChatChannelMemberImpl fromPacket(Property reader) {
        if (reader == null) {
            return null;
        }

        long serverId = reader.getLong(1);
        long channelId = reader.getLong(2);
        String avatar = reader.getString(3);
        String accid = reader.getString(4);
        String nick = reader.getString(5);
        long createTime = reader.getLong(6);
        long updateTime = reader.getLong(7);
        return new QChatChannelMemberImpl(serverId, channelId, avatar, accid, nick, createTime, updateTime);
    }

    @Override
    public String toString() {
        // The cast to CharSequence picks the desensitize overload for text, so only nick is masked
        // here.
        return "QChatChannelMemberImpl{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", avatar='" + avatar + '\'' +
                ", accid='" + accid + '\'' +
                ", nick='" + LogDesensitizationHelper.desensitize((CharSequence) nick) + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
