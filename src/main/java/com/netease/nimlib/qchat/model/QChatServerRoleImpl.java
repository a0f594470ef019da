/*
 * Mutable server role record built from a binary Property (parse) or a JSONObject keyed by the
 * same tag numbers as decimal strings (parseJson). Tags 1 to 11 are read in order; tag 6 holds the
 * role permissions as a string that QChatProtocolTransfer.decodeRoleAuths turns into a
 * resource-to-option map. The JSON path substitutes 0 or an empty string for absent keys instead
 * of leaving fields unset, and both parsers return null for null input.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.util.Map;

import org.json.JSONObject;

public class QChatServerRoleImpl implements QChatServerRole {

    private long serverId;
    private long roleId;
    private String name;
    private String icon;
    private QChatRoleType type;
    private long memberCount;
    private long priority;
    private long createTime;
    private long updateTime;
    private String extension;
    /**
     * Map from each role resource to its permission option, produced by decodeRoleAuths from the
     * tag 6 string.
     */
    private Map<QChatRoleResource, QChatRoleOption> resourceAuths;

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getRoleId() {
        return roleId;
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
    public String getExtension() {
        return extension;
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
    public long getMemberCount() {
        return memberCount;
    }

    @Override
    public long getPriority() {
        return priority;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setType(QChatRoleType type) {
        this.type = type;
    }

    public void setMemberCount(long memberCount) {
        this.memberCount = memberCount;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setResourceAuths(Map<QChatRoleResource, QChatRoleOption> resourceAuths) {
        this.resourceAuths = resourceAuths;
    }

    public static QChatServerRoleImpl parse(Property reader) {
        if (reader == null) {
            return null;
        }

        QChatServerRoleImpl role = new QChatServerRoleImpl();
        role.serverId = reader.readLong(1);
        role.roleId = reader.readLong(2);
        role.name = reader.readString(3);
        role.icon = reader.readString(4);
        role.extension = reader.readString(5);
        // The permissions arrive as one encoded string and are decoded here, so the map's contents
        // depend entirely on decodeRoleAuths.
        role.resourceAuths = QChatProtocolTransfer.decodeRoleAuths(reader.readString(6));
        role.type = QChatRoleType.typeOfValue(reader.readInt(7));
        role.memberCount = reader.readLong(8);
        role.priority = reader.readLong(9);
        role.createTime = reader.readLong(10);
        role.updateTime = reader.readLong(11);

        return role;
    }

    /**
     * Unlike the Property path, absent keys do not fail: optLong and optInt fall back to 0 and
     * optString to an empty string, so a missing name reads as "" rather than null.
     */
    public static QChatServerRoleImpl parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        QChatServerRoleImpl role = new QChatServerRoleImpl();
        role.setServerId(json.optLong(String.valueOf(1), 0));
        role.setRoleId(json.optLong(String.valueOf(2), 0));
        role.setName(json.optString(String.valueOf(3), ""));
        role.setIcon(json.optString(String.valueOf(4), ""));
        role.setExtension(json.optString(String.valueOf(5), ""));
        // An absent key 6 hands an empty string to decodeRoleAuths, so the map is whatever that
        // method returns for empty input.
        role.setResourceAuths(QChatProtocolTransfer.decodeRoleAuths(json.optString(String.valueOf(6), "")));
        // An absent key 7 passes 0 to typeOfValue, so the role type is whatever that method maps 0
        // to.
        role.setType(QChatRoleType.typeOfValue(json.optInt(String.valueOf(7), 0)));
        // Member count and priority are read with optInt and widened to long by the setters.
        role.setMemberCount(json.optInt(String.valueOf(8), 0));
        role.setPriority(json.optInt(String.valueOf(9), 0));
        role.setCreateTime(json.optLong(String.valueOf(10), 0));
        role.setUpdateTime(json.optLong(String.valueOf(11), 0));

        return role;
    }

}
