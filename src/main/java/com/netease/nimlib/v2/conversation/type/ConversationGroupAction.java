/*
 * Numeric codes 1 to 5 for changes to conversation groups, kept apart from ConversationAction,
 * whose codes for similarly named actions differ.
 */
package com.netease.nimlib.v2.conversation.type;

public enum ConversationGroupAction {

    CREATE_CONVERSATION_GROUP(1),
    DELETE_CONVERSATION_GROUP(2),
    UPDATE_CONVERSATION_GROUP(3),
    ADD_CONVERSATION_TO_GROUP(4),
    REMOVE_CONVERSATION_FROM_GROUP(5),

    ;

    private int value;

    ConversationGroupAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConversationGroupAction typeOfValue(int value) {
        // Uses a linear scan, so an unknown code such as 6 yields null rather than an exception.
        for (ConversationGroupAction type : values()) {
            if (type.value == value) {
                return type;
            }
        }

        return null;
    }
}
