/*
 * Pairs each role constant with a lowercase string; getValue gives the string and typeOfValue maps
 * a string back to a constant.
 */
package com.netease.nimlib.sdk.v2.ai.enums;

import java.util.Objects;

public enum V2NIMAIModelRoleType {
    /**
     * 系统消息，表示直接由系统写入的提示词。
     */
    V2NIM_AI_MODEL_ROLE_TYPE_SYSTEM("system"),

    /**
     * 用户消息，表示用户提问或生成的消息。
     */
    V2NIM_AI_MODEL_ROLE_TYPE_USER("user"),

    /**
     * 机器人消息，表示 AI 基于用户消息与系统消息的结合返回的结果。
     */
    V2NIM_AI_MODEL_ROLE_TYPE_ASSISTANT("assistant");

    private String value;

    V2NIMAIModelRoleType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matching is an exact, case-sensitive scan over values(). "User", an unknown string or null
     * returns null rather than a default.
     */
    public static V2NIMAIModelRoleType typeOfValue(String value) {
        for (V2NIMAIModelRoleType type : values()) {
            if (Objects.equals(type.getValue(), value)) {
                return type;
            }
        }
        return null;
    }
}
