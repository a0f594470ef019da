/*
 * Thin wrapper that keeps a protocol Property exactly as received. Callers read fields from the
 * Property, and toString appends the Property's own text.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.property.Property;

/**
 * 服务器下发的一条记录（会话、会话状态与附加信息、会话成员）：原样保存协议属性
 */
public class SessionRecord {

    private final Property property;

    public SessionRecord(Property property) {
        this.property = property;
    }

    public Property getProperty() {
        return property;
    }

    @Override
    public String toString() {
        return "SessionRecord" + property;
    }
}
