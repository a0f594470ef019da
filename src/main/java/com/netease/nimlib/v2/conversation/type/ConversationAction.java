/*
 * Gives each kind of conversation change a numeric code, with a lookup from a code back to its
 * constant.
 */
package com.netease.nimlib.v2.conversation.type;

/**
 * 描述：会话动作类型
 * <p/>
 */

public enum ConversationAction {

    CREATE_CONVERSATION(1),           // 创建会话
    DELETE_CONVERSATION(2),           // 删除会话
    UPDATE_CONVERSATION(3),           // 更新会话
    SET_CONVERSATION_TOP(4),          // 设置会话置顶
    CLEAR_CONVERSATION_UNREAD(5),     // 清除一条会话的未读数
    /**
     * This code is 6, while ConversationGroupAction uses 4 for the action with the same name, so
     * codes from the two enums are not interchangeable.
     */
    ADD_CONVERSATION_TO_GROUP(6),     // 添加会话到分组
    REMOVE_CONVERSATION_FROM_GROUP(7), // 从分组移除会话
    MODIFY_CONVERSATION_ON_SEND_MESSAGE(8), // 发送消息导致的会话变化
    MODIFY_CONVERSATION_ON_DELETE_MESSAGE(9), // 删了某一条消息导致的会话变化，eg: last message
    MODIFY_CONVERSATION_ON_RECALL_MESSAGE(10), // 撤回了某一条消息导致的会话变化，eg: last message
    MODIFY_CONVERSATION_ON_CLEAR_MESSAGE(11), // 清空了某一个面板的消息导致的会话变化，eg: last message
    ONE_CLICK_CLEAR_CONVERSATION_UNREAD(12), // 一键清空所有会话的未读数
    MODIFY_CONVERSATION_ON_UPDATE_MESSAGE(13), // 修改了某一条消息
    ;

    /**
     * The codes run from 1 to 13 in declaration order, one for each constant.
     */
    private int value;

    ConversationAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConversationAction typeOfValue(int value) {
        // Scans all constants in order and returns null for any code outside 1 to 13, such as 0 or
        // 14, so callers must handle null.
        for (ConversationAction type : values()) {
            if (type.value == value) {
                return type;
            }
        }

        return null;
    }
}
