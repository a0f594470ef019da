/*
 * Computes the receiver side of a message key for both V1 messages and receipt messages, reducing
 * each to session type, sender, session id and current account.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;

/**
 * 消息键中的接收方
 */
public class SessionUtil {

    /**
     * P2P：自己发出的消息是会话 id，收到的是当前帐号；群消息是会话 id
     */
    public static String getToAccount(ReceiptMessage message, String account) {
        return getToAccount(message.getConversationTypeV1(), message.getSenderId(), message.getSessionId(), account);
    }

    public static String getToAccount(IMMessageImpl message, String account) {
        return getToAccount(message.getSessionType(), message.getFromAccount(), message.getSessionId(), account);
    }

    private static String getToAccount(SessionTypeEnum sessionType, String sender, String sessionId, String account) {
        // Only a P2P message sent by someone else has the current account as receiver: sender b
        // with account a gives a. Messages this account sent, and all non-P2P messages, use the
        // session id.
        if (sessionType == SessionTypeEnum.P2P && !TextUtils.equals(sender, account)) {
            return account;
        }
        return sessionId;
    }
}
