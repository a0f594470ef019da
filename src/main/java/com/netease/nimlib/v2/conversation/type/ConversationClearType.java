/*
 * Codes 1 to 3 for how conversations are cleared. typeOfValue scans the constants and returns null
 * for any other code, such as 0.
 */
package com.netease.nimlib.v2.conversation.type;

public enum ConversationClearType {

    CLEAR_ALL(1),
    CLEAR_BY_TYPES(2),
    CLEAR_BY_GROUP(3),

    ;

    private int value;

    ConversationClearType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConversationClearType typeOfValue(int value) {
        for (ConversationClearType type : values()) {
            if (type.value == value) {
                return type;
            }
        }

        return null;
    }
}
