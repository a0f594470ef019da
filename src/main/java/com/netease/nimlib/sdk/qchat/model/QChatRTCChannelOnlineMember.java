package com.netease.nimlib.sdk.qchat.model;

/**
 * 音视频频道中的在线成员
 */
public interface QChatRTCChannelOnlineMember extends QChatServerMember {
}
