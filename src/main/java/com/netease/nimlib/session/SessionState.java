package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.property.Property;

/**
 * 会话状态（消息键会话信息中的会话部分）：原样保存协议属性
 */
public class SessionState {

    private final Property property;

    public SessionState(Property property) {
        this.property = property;
    }

    public Property getProperty() {
        return property;
    }

    @Override
    public String toString() {
        return "SessionState" + property;
    }
}
