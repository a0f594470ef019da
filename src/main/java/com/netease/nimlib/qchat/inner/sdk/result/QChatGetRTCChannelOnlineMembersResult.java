/*
 * Result wrapper for the online members of an audio-video channel. The list is fixed in the
 * constructor, and toString prints it through the list's own toString.
 */
package com.netease.nimlib.qchat.inner.sdk.result;

import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelOnlineMember;

import java.io.Serializable;
import java.util.List;

/**
 * 查询音视频频道在线成员的结果
 */
public class QChatGetRTCChannelOnlineMembersResult implements Serializable {

    /**
     * The list is kept by reference and returned as is by the getter, so it may be null or changed
     * by whoever holds it.
     */
    private final List<QChatRTCChannelOnlineMember> onlineMembers;

    public QChatGetRTCChannelOnlineMembersResult(List<QChatRTCChannelOnlineMember> onlineMembers) {
        this.onlineMembers = onlineMembers;
    }

    public List<QChatRTCChannelOnlineMember> getOnlineMembers() {
        return onlineMembers;
    }

    @Override
    public String toString() {
        return "QChatGetRTCChannelOnlineMembersResult{" +
                "onlineMembers=" + onlineMembers +
                '}';
    }
}
