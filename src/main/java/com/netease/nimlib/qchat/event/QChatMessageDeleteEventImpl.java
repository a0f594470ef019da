/*
 * Pairs the update info with the deleted message for listeners of a delete event; the constructor
 * stores both references as given, without copying or null checks, and there are no setters.
 */
package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.qchat.event.QChatMessageDeleteEvent;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;

public class QChatMessageDeleteEventImpl implements QChatMessageDeleteEvent {

    private QChatMsgUpdateInfo msgUpdateInfo;

    private QChatMessage message;

    public QChatMessageDeleteEventImpl(QChatMsgUpdateInfo msgUpdateInfo, QChatMessage message) {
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
