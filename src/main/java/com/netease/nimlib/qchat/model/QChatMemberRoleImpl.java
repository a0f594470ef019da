/*
 * Describes a member's permission record within one channel, together with that member's profile
 * data. fromPacket reads tags 1 to 13 without presence checks. The permission map is decoded from
 * the tag 5 string by QChatProtocolTransfer.decodeRoleAuths. There are no setters, so the values
 * are fixed once parsed.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.util.Map;

public class QChatMemberRoleImpl implements QChatMemberRole {
    private long serverId;
    private long memberId;
    private String accid;
    private long channelId;
    private Map<QChatRoleResource, QChatRoleOption> resourceAuths;
    private long createTime;
    private long updateTime;
    private String nick;
    private String avatar;
    private String custom;
    /**
     * Boxed, although fromPacket fills it from tag 12 on every call without checking whether the
     * tag is there.
     */
    private Long jointime;
    private String inviter;
    /**
     * fromPacket always replaces this default with the value mapped from tag 11. Normal therefore
     * applies only to instances not built by fromPacket.
     */
    private QChatMemberType type = QChatMemberType.Normal;

    @Override
    public long getServerId() {
        return serverId;
    }

    /**
     * Returns the value read from tag 2 into memberId.
     */
    @Override
    public long getId() {
        return memberId;
    }

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        return resourceAuths;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getCustom() {
        return custom;
    }

    @Override
    public QChatMemberType getType() {
        return type;
    }

    @Override
    public Long getJointime() {
        return jointime;
    }

    @Override
    public String getInviter() {
        return inviter;
    }

    /**
     * Returns null for a null reader. Tag order: 1 serverId, 2 memberId, 3 accid, 4 channelId, 5
     * auths, 6 and 7 times, 8 nick, 9 avatar, 10 custom, 11 type, 12 jointime, 13 inviter.
     */
    public static QChatMemberRoleImpl fromPacket(Property reader) {
        if (reader == null) {
            return null;
        }
        QChatMemberRoleImpl data = new QChatMemberRoleImpl();
        data.serverId = reader.getLong(1);
        data.memberId = reader.getLong(2);
        data.accid = reader.getString(3);
        data.channelId = reader.getLong(4);
        // Tag 5 holds the encoded permissions as a string, decoded the same way as for channel
        // roles.
        data.resourceAuths = QChatProtocolTransfer.decodeRoleAuths(reader.getString(5));
        data.createTime = reader.getLong(6);
        data.updateTime = reader.getLong(7);
        data.nick = reader.getString(8);
        data.avatar = reader.getString(9);
        data.custom = reader.getString(10);
        data.type = QChatMemberType.typeOfValue(reader.getInteger(11));
        data.jointime = reader.getLong(12);
        data.inviter = reader.getString(13);
        return data;
    }
}
