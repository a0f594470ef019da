/*
 * Notice that another endpoint logged in or out, giving the notify type and a QChatClient that
 * describes that endpoint.
 */
package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.enums.QChatMultiSpotNotifyType;
import com.netease.nimlib.sdk.qchat.model.QChatClient;

public interface QChatMultiSpotLoginEvent extends java.io.Serializable {

    QChatMultiSpotNotifyType getNotifyType();

    QChatClient getOtherClient();
}
