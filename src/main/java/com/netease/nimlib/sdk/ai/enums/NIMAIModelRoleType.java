/*
 * Roles a context message can take; each holds the lowercase string returned by getValue():
 * system, user or assistant.
 */
package com.netease.nimlib.sdk.ai.enums;

/**
 * 上下文消息的角色
 */
public enum NIMAIModelRoleType {
    NIM_AI_MODEL_ROLE_TYPE_SYSTEM("system"),
    NIM_AI_MODEL_ROLE_TYPE_USER("user"),
    NIM_AI_MODEL_ROLE_TYPE_ASSISTANT("assistant");

    private final String value;

    NIMAIModelRoleType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
