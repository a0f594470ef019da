package com.netease.nimlib.qchat.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * 自己在一个服务器中的身份组。属性表 tag：1 服务器 ID，2 身份组 ID 列表（JSON 数组）
 */
public class QChatServerRoles {

    private final long serverId;

    private final Set<Long> roleIds;

    public QChatServerRoles(long serverId, Set<Long> roleIds) {
        this.serverId = serverId;
        this.roleIds = roleIds;
    }

    public static QChatServerRoles fromProperty(Property property) {
        Set<Long> roleIds = new HashSet<>();
        String json = property.getString(2);
        if (json != null && !json.isEmpty()) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    roleIds.add(array.getLong(i));
                }
            } catch (Exception e) {
                Logger.w("QChatServerRoles", "parse role ids failed: " + json);
            }
        }
        return new QChatServerRoles(property.getLong(1), roleIds);
    }

    public long getServerId() {
        return serverId;
    }

    public Set<Long> getRoleIds() {
        return roleIds;
    }

    @Override
    public String toString() {
        return "QChatServerRoles{serverId=" + serverId + ", roleIds=" + roleIds + '}';
    }
}
