package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;

/**
 * 协议中消息的接收方（to）：群消息是群 id；P2P 中自己发出的是会话对方，收到的是自己
 */
public class MessageTargetHelper {

    public static String getToAccount(ReceiptMessage message, String conversationId) {
        return toAccount(message.getConversationTypeV1(), message.getSenderId(), conversationId);
    }

    public static String getToAccount(IMMessageImpl message, String conversationId) {
        return toAccount(message.getSessionType(), message.getFromAccount(), conversationId);
    }

    private static String toAccount(SessionTypeEnum sessionType, String sender, String conversationId) {
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        if (sessionType == SessionTypeEnum.P2P && !TextUtils.equals(sender, AccountInfo.getAccount())) {
            return AccountInfo.getAccount();
        }
        return targetId;
    }
}
