/*
 * Model provider kinds with int codes 0 to 3; typeOfValue maps a code back to its constant.
 */
package com.netease.nimlib.sdk.ai.enums;

/**
 * AI 模型类型
 */
public enum NIMAIModelType {
    NIM_AI_MODEL_TYPE_UNKNOW(0),
    NIM_AI_MODEL_TYPE_QWEN(1),
    NIM_AI_MODEL_TYPE_AZURE(2),
    NIM_AI_MODEL_TYPE_PRIVATE(3);

    private final int value;

    NIMAIModelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 不认识的值为 UNKNOW
     */
    public static NIMAIModelType typeOfValue(int value) {
        // Returns the matching constant; any other code, for example 7 or -1, yields UNKNOW and
        // never null.
        for (NIMAIModelType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NIM_AI_MODEL_TYPE_UNKNOW;
    }
}
