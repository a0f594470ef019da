/*
 * Carries a kicked-out notice to listeners as a mutable bean behind the public event interface.
 * fromRemote fills it from a server notify: it turns the numeric kick reason into the enum and
 * copies the other notify fields across. toString prints all four fields.
 */
package com.netease.nimlib.qchat.event;

import com.netease.nimlib.qchat.response.QChatBeKickedNotify;
import com.netease.nimlib.sdk.qchat.enums.QChatKickOutReason;
import com.netease.nimlib.sdk.qchat.event.QChatKickedOutEvent;

public class QChatKickedOutEventImpl implements QChatKickedOutEvent {

    private int clientType;

    private QChatKickOutReason kickReason;

    private String extension;

    /**
     * Set by fromRemote from the notify's kick type.
     */
    private int customClientType;

    @Override
    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public QChatKickOutReason getKickReason() {
        return kickReason;
    }

    public void setKickReason(QChatKickOutReason kickReason) {
        this.kickReason = kickReason;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public int getCustomClientType() {
        return customClientType;
    }

    public void setCustomClientType(int customClientType) {
        this.customClientType = customClientType;
    }

    /**
     * The fields map across under different names: operator becomes extension, tag 1 becomes
     * clientType, and kick type becomes customClientType.
     */
    public static QChatKickedOutEventImpl fromRemote(QChatBeKickedNotify notify) {
        QChatKickedOutEventImpl event = new QChatKickedOutEventImpl();
        // The reason is the only field that is converted, through typeOfValue, into the enum; the
        // other fields are copied as raw values.
        event.setKickReason(QChatKickOutReason.typeOfValue(notify.getKickReason()));
        event.setExtension(notify.getOperator());
        // Whatever the getter's name suggests, the value stored as clientType is the server id the
        // notify reports.
        event.setClientType(notify.getServerId());
        event.setCustomClientType(notify.getKickType());
        return event;
    }

    @Override
    public String toString() {
        return "QChatKickedOutEventImpl{" +
                "clientType=" + clientType +
                ", kickReason=" + kickReason +
                ", extension='" + extension + '\'' +
                ", customClientType=" + customClientType +
                '}';
    }
}
