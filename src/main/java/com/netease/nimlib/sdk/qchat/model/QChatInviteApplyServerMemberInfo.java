/*
 * Result of an invite or apply request: its request id and expiry time.
 */
package com.netease.nimlib.sdk.qchat.model;

public interface QChatInviteApplyServerMemberInfo extends java.io.Serializable {

    long getRequestId();

    long getExpireTime();
}
