/*
 * A single eager instance swaps a message for its stored copy when the database has one.
 */
package com.netease.nimlib.session;

/**
 * 本地已存的消息
 */
public class MessageStorage {

    private static final MessageStorage instance = new MessageStorage();

    public static MessageStorage getInstance() {
        return instance;
    }

    /**
     * 按客户端 id 找本地存的这条消息；没有存过（如未存入本地的云端历史消息）时为这条消息本身，参数为 null 时为 null
     */
    public IMMessageImpl findMessage(IMMessageImpl message) {
        if (message == null || !MsgDBHelperUtils.isDBOpen()) {
            // With the database closed, the argument comes back unchanged, so a non-null argument
            // never yields null.
            return message;
        }
        // Looks the row up by client id; a miss falls back to the argument.
        IMMessageImpl stored = MsgDBHelper.queryMessageByUuid(message.getUuid());
        return stored != null ? stored : message;
    }
}
