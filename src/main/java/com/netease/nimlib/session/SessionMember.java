package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.property.Property;

/**
 * 会话成员：原样保存协议属性
 */
public class SessionMember {

    private final Property property;

    private SessionMember(Property property) {
        this.property = property;
    }

    public static SessionMember fromProperty(Property property) {
        return new SessionMember(property);
    }

    public Property getProperty() {
        return property;
    }

    @Override
    public String toString() {
        return "SessionMember" + property;
    }
}
