package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.v2.message.impl.MessageImpl;

/**
 * 消息键中的接收方
 */
public class SessionUtil {

    /**
     * P2P：自己发出的消息是会话 id，收到的是当前帐号；群消息是会话 id
     */
    public static String getToAccount(MessageImpl message, String account) {
        if (message.getConversationTypeV1() == SessionTypeEnum.P2P && !TextUtils.equals(message.getSenderId(), account)) {
            return account;
        }
        return message.getSessionId();
    }
}
