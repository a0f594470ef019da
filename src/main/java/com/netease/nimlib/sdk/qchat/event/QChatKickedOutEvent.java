/*
 * Read-only description of being kicked offline: the client type and custom client type, a
 * QChatKickOutReason, and an extension string.
 */
package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.enums.QChatKickOutReason;

public interface QChatKickedOutEvent extends java.io.Serializable {

    int getClientType();

    QChatKickOutReason getKickReason();

    String getExtension();

    int getCustomClientType();
}
