package com.netease.nimlib.sdk.qchat.model;

public interface QChatRTCChannelOnlineMember extends java.io.Serializable {
}
