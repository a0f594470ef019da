/*
 * A value object for a conversation group, filled either through setters or from a property packet
 * via fromPacket. Equality and hashing cover all five fields, so two groups match only if id,
 * name, extension and both timestamps agree. toString masks the name and extension unless
 * sensitive logging is switched on.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.log.LogSwitch;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.util.PrivacyUtil;

import java.util.Objects;

public class ConversationGroupImpl implements V2NIMConversationGroup {

    private String groupId;
    private String name;
    /**
     * Never null: it starts as an empty string, and the setter maps null to an empty string.
     */
    private String serverExtension = "";
    private long createTime;
    private long updateTime;

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServerExtension(String serverExtension) {
        // Normalising null to "" makes equals and hashCode treat a missing extension and an empty
        // one as the same.
        this.serverExtension = serverExtension == null ? "" : serverExtension;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConversationGroupImpl)) return false;
        ConversationGroupImpl group = (ConversationGroupImpl) o;
        // Groups that differ only in updateTime are unequal, so a refreshed copy of the same group
        // does not match the old one.
        return createTime == group.createTime
                && updateTime == group.updateTime
                && Objects.equals(groupId, group.groupId)
                && Objects.equals(name, group.name)
                && Objects.equals(serverExtension, group.serverExtension);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps the equals and hashCode
        // contract.
        return Objects.hash(groupId, name, serverExtension, createTime, updateTime);
    }

    public static ConversationGroupImpl fromPacket(Property packet) {
        // Returns null for a null packet instead of an empty group.
        if (packet == null) return null;
        ConversationGroupImpl group = new ConversationGroupImpl();
        // Reads tags 1 to 5 in order: id, name, extension, create time and update time.
        group.setGroupId(packet.getString(1));
        group.setName(packet.getString(2));
        group.setServerExtension(packet.getString(3));
        group.setCreateTime(packet.getLong(4));
        group.setUpdateTime(packet.getLong(5));
        return group;
    }

    @Override
    public String toString() {
        // With sensitive printing off, only the name and extension are masked; the group id and
        // timestamps are still printed in full.
        if (LogSwitch.isPrintSensitive()) {
            return "V2NIMConversationGroup{" +
                    "groupId='" + groupId + '\'' +
                    ", name='" + name + '\'' +
                    ", serverExtension='" + serverExtension + '\'' +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    '}';
        } else {
            return "V2NIMConversationGroup{" +
                    "groupId='" + groupId + '\'' +
                    ", name='" + PrivacyUtil.mask(name) + '\'' +
                    ", serverExtension='" + PrivacyUtil.mask(serverExtension) + '\'' +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    '}';
        }
    }
}
