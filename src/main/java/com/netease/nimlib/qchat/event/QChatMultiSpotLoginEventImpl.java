/*
 * Carries a multi-spot notify type and the other client it concerns, both in final fields that the
 * constructor sets once.
 */
package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.qchat.enums.QChatMultiSpotNotifyType;
import com.netease.nimlib.sdk.qchat.event.QChatMultiSpotLoginEvent;
import com.netease.nimlib.sdk.qchat.model.QChatClient;

public class QChatMultiSpotLoginEventImpl implements QChatMultiSpotLoginEvent {
    private final QChatMultiSpotNotifyType notifyType;
    private final QChatClient otherClient;

    public QChatMultiSpotLoginEventImpl(QChatMultiSpotNotifyType notifyType, QChatClient otherClient) {
        this.notifyType = notifyType;
        this.otherClient = otherClient;
    }

    @Override
    public QChatMultiSpotNotifyType getNotifyType() {
        return notifyType;
    }

    @Override
    public QChatClient getOtherClient() {
        return otherClient;
    }

    @Override
    public String toString() {
        // Delegates to Object's default, so the output is the class name and hash code, not the
        // field values.
        return super.toString();
    }
}
