/*
 * Immutable context message for a proxied AI call: a role, its text and an int type. The call
 * parameters' isValid rejects any message whose role is null or whose text is empty.
 */
package com.netease.nimlib.sdk.ai.params;

import com.netease.nimlib.sdk.ai.enums.NIMAIModelRoleType;

import java.io.Serializable;

/**
 * 代理调用携带的一条上下文消息
 */
public class NIMAIModelCallMessage implements Serializable {

    private final NIMAIModelRoleType role;
    private final String msg;
    private final int type;

    public NIMAIModelCallMessage(NIMAIModelRoleType role, String msg, int type) {
        this.role = role;
        this.msg = msg;
        this.type = type;
    }

    public NIMAIModelRoleType getRole() {
        return role;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
