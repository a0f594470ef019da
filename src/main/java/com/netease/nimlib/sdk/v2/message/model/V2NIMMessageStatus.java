/*
 * Per-message status: an int error code and whether a read receipt was sent.
 */
package com.netease.nimlib.sdk.v2.message.model;

/**
 * 消息状态
 */
public interface V2NIMMessageStatus {

    int getErrorCode();

    boolean getReadReceiptSent();
}
