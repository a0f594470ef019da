/*
 * Carries an updated QChatMessage together with the QChatMsgUpdateInfo describing the change, as a
 * serializable read-only object.
 */
package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;

public interface QChatMessageUpdateEvent extends java.io.Serializable {

    QChatMsgUpdateInfo getMsgUpdateInfo();

    QChatMessage getMessage();
}
