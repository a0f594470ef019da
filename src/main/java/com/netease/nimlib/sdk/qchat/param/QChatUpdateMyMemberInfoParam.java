/*
 * Holds the caller's own member-profile changes in one server. The server id is fixed, while
 * nickname, avatar, custom data and anti-spam config are optional and stay null until set. No
 * account id is carried, unlike QChatUpdateServerMemberInfoParam, which names the target member
 * explicitly.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 修改自己在服务器的成员信息
 */
public class QChatUpdateMyMemberInfoParam {

    private final long serverId;

    private String nick;

    private String avatar;

    private String custom;

    /**
     * Held by reference, so the config object is shared with whoever set it.
     */
    private QChatAntiSpamConfig antiSpamConfig;

    public QChatUpdateMyMemberInfoParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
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

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public QChatAntiSpamConfig getAntiSpamConfig() {
        return antiSpamConfig;
    }

    public void setAntiSpamConfig(QChatAntiSpamConfig antiSpamConfig) {
        this.antiSpamConfig = antiSpamConfig;
    }

    @Override
    public String toString() {
        return "QChatUpdateMyMemberInfoParam{" +
                "serverId=" + serverId +
                ", nick=" + nick +
                ", avatar=" + avatar +
                ", custom=" + custom +
                ", antiSpamConfig=" + antiSpamConfig +
                '}';
    }
}
