/*
 * Wraps the new status for a status-change event; status is a public final field that can be read
 * directly or through getStatus, and toString prints it.
 */
package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;

public class QChatStatusChangeEventImpl implements QChatStatusChangeEvent {

    public final StatusCode status;

    public QChatStatusChangeEventImpl(StatusCode status) {
        this.status = status;
    }

    @Override
    public StatusCode getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "QChatStatusChangeEventImpl{" +
                "status=" + status +
                '}';
    }
}
