/*
 * Thin static front for local messages that the log text marks as send-failed: each method hands
 * the message to QChatLocalMessageCacheDBHelper and writes a debug log only when that helper
 * returns a positive count, so a zero or negative result passes silently.
 */
package com.netease.nimlib.qchat.cache;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 本地消息缓存
 */

public class QChatLocalMessageCache {

    public static void deleteLocalMessage(QChatMessageImpl msg) {
        if (QChatLocalMessageCacheDBHelper.deleteMessage(msg) > 0) {
            Logger.d("QChatLocalMessageCache", "delete local message(send failed) from localMsg succeed");
        }
    }

    public static void saveLocalMessage(QChatMessage msg) {
        if (QChatLocalMessageCacheDBHelper.saveMessage(msg) > 0) {
            Logger.d("QChatLocalMessageCache", "save local message(send failed) into localMsg succeed");
        }
    }
}
