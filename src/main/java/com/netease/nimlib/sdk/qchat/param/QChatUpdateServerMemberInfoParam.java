/*
 * Holds changes to another member's profile in a server. Server id and target account id are fixed
 * at construction, and nickname, avatar and anti-spam config are optional. Unlike the self-edit
 * parameter it has no custom field, and it has no isValid method.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 修改他人在服务器的成员信息
 */
public class QChatUpdateServerMemberInfoParam {

    private final long serverId;

    /**
     * Not checked for null or empty here, whereas QChatUpdateServerMemberBanParam checks its
     * account in isValid.
     */
    private final String accid;

    private String nick;

    private String avatar;

    private QChatAntiSpamConfig antiSpamConfig;

    public QChatUpdateServerMemberInfoParam(long serverId, String accid) {
        this.serverId = serverId;
        this.accid = accid;
    }

    public long getServerId() {
        return serverId;
    }

    public String getAccid() {
        return accid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public QChatAntiSpamConfig getAntiSpamConfig() {
        return antiSpamConfig;
    }

    public void setAntiSpamConfig(QChatAntiSpamConfig antiSpamConfig) {
        this.antiSpamConfig = antiSpamConfig;
    }

    @Override
    public String toString() {
        return "QChatUpdateServerMemberInfoParam{" +
                "serverId=" + serverId +
                ", accid=" + accid +
                ", nick=" + nick +
                ", avatar=" + avatar +
                ", antiSpamConfig=" + antiSpamConfig +
                '}';
    }
}
