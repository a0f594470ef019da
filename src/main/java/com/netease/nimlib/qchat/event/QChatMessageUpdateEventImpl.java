/*
 * Pairs the update info of an updated message with the message itself for event listeners; both
 * references are stored as passed, without copying or null checks, and have no setters.
 */
package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.qchat.event.QChatMessageUpdateEvent;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;

public class QChatMessageUpdateEventImpl implements QChatMessageUpdateEvent {


    private QChatMsgUpdateInfo msgUpdateInfo;
    private QChatMessage message;

    public QChatMessageUpdateEventImpl(QChatMsgUpdateInfo msgUpdateInfo, QChatMessage message) {
        this.msgUpdateInfo = msgUpdateInfo;
        this.message = message;
    }


    @Override
    public QChatMsgUpdateInfo getMsgUpdateInfo() {
        return msgUpdateInfo;
    }

    @Override
    public QChatMessage getMessage() {
        return message;
    }
}
