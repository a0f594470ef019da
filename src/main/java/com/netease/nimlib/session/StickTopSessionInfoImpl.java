/*
 * Implements StickTopSessionInfo by keeping the protocol Property for a pinned-top session
 * unchanged. toString prints the class name followed by the Property's text.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;

/**
 * 置顶会话：原样保存协议属性
 */
public class StickTopSessionInfoImpl implements StickTopSessionInfo {

    private final Property property;

    public StickTopSessionInfoImpl(Property property) {
        this.property = property;
    }

    public Property getProperty() {
        return property;
    }

    @Override
    public String toString() {
        return "StickTopSessionInfoImpl" + property;
    }
}
