/*
 * Role attached to a channel category, parsed by fromPacket from a property table. IDs, name, icon
 * and extension are read directly, and the type is converted by QChatRoleType. The permission map
 * is decoded from the JSON text in tag 10 by QChatProtocolTransfer. A null table gives null, and
 * the fields have no setters.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

import java.util.Map;

/**
 * 频道分组身份组。属性表 tag 与添加、修改分组身份组的请求一致：1 身份组 ID，2 对应的服务器身份组 ID，3 分组 ID，
 * 4 服务器 ID，5 名称，6 图标，7 扩展，8 类型，9 是否有效，10 权限（JSON），11 创建时间，12 更新时间
 */
public class QChatChannelCategoryRoleImpl implements QChatChannelCategoryRole {

    private long roleId;
    private long parentRoleId;
    private long categoryId;
    private long serverId;
    private String name;
    private String icon;
    private String ext;
    private QChatRoleType type;
    private boolean valid;
    private Map<QChatRoleResource, QChatRoleOption> resourceAuths;
    private long createTime;
    private long updateTime;

    /**
     * The method reads tags 1 through 12 in order. Each getter then returns the stored field
     * unchanged.
     */
    public static QChatChannelCategoryRoleImpl fromPacket(Property property) {
        if (property == null) {
            return null;
        }
        QChatChannelCategoryRoleImpl role = new QChatChannelCategoryRoleImpl();
        role.roleId = property.getLong(1);
        // Tag 2 holds the server role this category role is tied to. It is kept apart from roleId,
        // which comes from tag 1.
        role.parentRoleId = property.getLong(2);
        role.categoryId = property.getLong(3);
        role.serverId = property.getLong(4);
        role.name = property.getString(5);
        role.icon = property.getString(6);
        role.ext = property.getString(7);
        role.type = QChatRoleType.typeOfValue(property.getInteger(8));
        // If tag 9 is absent the role counts as valid. If it is present, only the value 1 means
        // valid.
        role.valid = !property.has(9) || property.getInteger(9) == 1;
        // The map is whatever decodeRoleAuths returns for tag 10. getResourceAuths hands out that
        // same map without making a copy.
        role.resourceAuths = QChatProtocolTransfer.decodeRoleAuths(property.getString(10));
        role.createTime = property.getLong(11);
        role.updateTime = property.getLong(12);
        return role;
    }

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
    public long getCategoryId() {
        return categoryId;
    }

    @Override
    public String getName() {
        return name;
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
    public String getIcon() {
        return icon;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public boolean isValid() {
        return valid;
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
