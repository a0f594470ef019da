/*
 * Describes a role attached to one channel, filled only by fromPacket from tags 1 to 11 and never
 * changed afterwards because there are no setters. The permission map is not sent as a structure.
 * It arrives as a string in tag 8 and is decoded by QChatProtocolTransfer.decodeRoleAuths.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.util.Map;

public class QChatChannelRoleImpl implements QChatChannelRole {
    private long serverId;
    private long roleId;
    private long parentRoleId;
    private long channelId;
    private String name;
    private String icon;
    private String ext;
    /**
     * Exposed directly by getResourceAuths, exactly as decodeRoleAuths produced it.
     */
    private Map<QChatRoleResource, QChatRoleOption> resourceAuths;
    private QChatRoleType type;
    private long createTime;
    private long updateTime;

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getRoleId() {
        return roleId;
    }

    @Override
    public long getParentRoleId() {
        return parentRoleId;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        return resourceAuths;
    }

    @Override
    public QChatRoleType getType() {
        return type;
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
     * Returns null for a null reader. Each read is addressed by tag, so reading channelId (tag 4)
     * before roleId (tag 2) and parentRoleId (tag 3) has no effect on the result.
     */
    public static QChatChannelRoleImpl fromPacket(Property reader) {
        if (reader == null) {
            return null;
        }

        QChatChannelRoleImpl data = new QChatChannelRoleImpl();

        data.serverId = reader.getLong(1);
        data.channelId = reader.getLong(4);
        data.roleId = reader.getLong(2);
        data.parentRoleId = reader.getLong(3);
        data.name = reader.getString(5);
        data.icon = reader.getString(6);
        data.ext = reader.getString(7);
        // Tag 8 holds the encoded permissions. Whatever decodeRoleAuths returns for it, including
        // for a null string, becomes the map.
        data.resourceAuths = QChatProtocolTransfer.decodeRoleAuths(reader.getString(8));
        // The type is stored as the enum, converted from the tag 9 integer.
        data.type = QChatRoleType.typeOfValue(reader.getInteger(9));
        data.createTime = reader.getLong(10);
        data.updateTime = reader.getLong(11);

        return data;
    }

}
