package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.property.Property;

/**
 * 服务器下发的会话附加信息：原样保存协议属性
 */
public class ExtraSession {

    private final Property property;

    public ExtraSession(Property property) {
        this.property = property;
    }

    public Property getProperty() {
        return property;
    }

    @Override
    public String toString() {
        return "ExtraSession" + property;
    }
}
