/*
 * Adds a mute state to the member data inherited from ServerMemberBase and exposes it through
 * QChatMuteServerMemberInfo.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.model.QChatMuteInfo;
import com.netease.nimlib.sdk.qchat.model.QChatMuteServerMemberInfo;

/**
 * 被禁言的成员信息。
 */

public class MuteServerMemberInfoImpl extends ServerMemberBase implements QChatMuteServerMemberInfo {

    /**
     * Stays null until setMuteInfo is called.
     */
    private QChatMuteInfo muteInfo;

    @Override
    public QChatMuteInfo getMuteInfo() {
        return muteInfo;
    }

    public void setMuteInfo(QChatMuteInfo muteInfo) {
        this.muteInfo = muteInfo;
    }

}
