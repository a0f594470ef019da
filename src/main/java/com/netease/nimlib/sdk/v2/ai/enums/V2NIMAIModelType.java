/*
 * Model kinds keyed by an int from 0 (unknown) to 3; typeOfValue reverses getValue.
 */
package com.netease.nimlib.sdk.v2.ai.enums;

/**
 * AI 大模型的底层模型类型。
 */
public enum V2NIMAIModelType {

    /**
     * 未知。
     */
    V2NIM_AI_MODEL_TYPE_UNKNOW(0),

    /**
     * 通义千问。
     */
    V2NIM_AI_MODEL_TYPE_QWEN(1),

    /**
     * azure。
     */
    V2NIM_AI_MODEL_TYPE_AZURE(2),

    /**
     * 私有化部署。
     */
    V2NIM_AI_MODEL_TYPE_PRIVATE(3);

    private int value;

    V2NIMAIModelType(int i) {
        value = i;
    }

    /**
     * 获取枚举值。
     *
     * @return 枚举值
     */
    public int getValue() {
        return value;
    }

    /**
     * 根据枚举值获取对应的枚举类型。
     *
     * @param i 枚举值
     * @return 对应的枚举类型
     */
    public static V2NIMAIModelType typeOfValue(int i) {
        // Every constant is checked in turn. Any int outside 0..3, for example -1 or 7, yields
        // UNKNOW, so the result is never null.
        V2NIMAIModelType[] types = values();
        for (V2NIMAIModelType type : types) {
            if (type.getValue() == i) {
                return type;
            }
        }
        return V2NIM_AI_MODEL_TYPE_UNKNOW;
    }
}
