/*
 * Copies the read-receipt flag and the error code from a V2 status into a new local status object.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;

/**
 * V2 消息状态转为本地消息状态
 */
public class MessageStatusConverter {

    public static SessionMessageStatus toMessageStatus(V2NIMMessageStatus status) {
        SessionMessageStatus messageStatus = new SessionMessageStatus();
        // A null status still yields a fresh default object, never null.
        if (status != null) {
            messageStatus.setReadReceiptSent(status.getReadReceiptSent());
            messageStatus.setErrorCode(status.getErrorCode());
        }
        return messageStatus;
    }
}
