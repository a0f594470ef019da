/*
 * Carries the new connection StatusCode after a status change.
 */
package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.StatusCode;

public interface QChatStatusChangeEvent extends java.io.Serializable {

    StatusCode getStatus();
}
