/*
 * Server search types: undefined is 0, square is 1 and person is 2. typeOfValue returns null only
 * for codes other than 0, 1 and 2, so a code of 0 arrives as undefined, which is not usable for
 * searching.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 服务器检索的类型
 */
public enum QChatSearchServerTypeEnum {

    /**
     * 未指定（不能用于检索）
     */
    undefined(0),

    /**
     * 广场服务器
     */
    Square(1),

    /**
     * 个人服务器
     */
    Person(2);

    private final int value;

    QChatSearchServerTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatSearchServerTypeEnum typeOfValue(int value) {
        for (QChatSearchServerTypeEnum type : QChatSearchServerTypeEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
