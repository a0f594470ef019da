/*
 * A banned server member filled by fromProperty, which reads each field from its numbered tag in
 * the property table. The fields have no setters, so a returned instance does not change.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.model.QChatBannedServerMember;

/**
 * 服务器封禁成员。属性表 tag：1 服务器 ID，2 账号，3 自定义扩展，4 封禁操作者，5 是否有效，6 创建时间，7 更新时间
 */
public class QChatBannedServerMemberImpl implements QChatBannedServerMember {

    private long serverId;
    private String accid;
    private String customExt;
    private String updateAccid;
    private boolean valid;
    private long createTime;
    private long updateTime;

    /**
     * Unlike the category and role parsers, this method has no null check. A null property throws
     * NullPointerException on the first read.
     */
    public static QChatBannedServerMemberImpl fromProperty(Property property) {
        QChatBannedServerMemberImpl member = new QChatBannedServerMemberImpl();
        member.serverId = property.getLong(1);
        member.accid = property.getString(2);
        member.customExt = property.getString(3);
        member.updateAccid = property.getString(4);
        // If tag 5 is absent the member counts as valid. If it is present, only the value 1 means
        // valid, so 0 or 2 both give false.
        member.valid = !property.has(5) || property.getInteger(5) == 1;
        member.createTime = property.getLong(6);
        member.updateTime = property.getLong(7);
        return member;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public String getCustomExt() {
        return customExt;
    }

    @Override
    public String getUpdateAccid() {
        return updateAccid;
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
