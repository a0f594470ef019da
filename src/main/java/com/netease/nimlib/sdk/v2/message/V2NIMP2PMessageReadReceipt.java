/*
 * Peer read receipt: conversation id and a timestamp.
 */
package com.netease.nimlib.sdk.v2.message;

/**
 * 单聊消息已读回执
 */
public interface V2NIMP2PMessageReadReceipt {

    String getConversationId();

    long getTimestamp();
}
