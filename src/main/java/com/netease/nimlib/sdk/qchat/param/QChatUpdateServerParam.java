/*
 * Gathers the changes for one server. The id is fixed at construction, and name, icon, custom
 * data, invite mode, apply-to-join mode, search type, search switch and anti-spam config are each
 * optional. Every optional field is a reference type, so each can be left null independently of
 * the others. The object only stores these values and prints them.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatApplyJoinMode;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteMode;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 修改服务器
 */
public class QChatUpdateServerParam {

    private final long serverId;

    private String name;

    private String icon;

    private String custom;

    private QChatInviteMode inviteMode;

    private QChatApplyJoinMode applyMode;

    /**
     * Boxed Integer with no range check here; an unset value stays null rather than 0.
     */
    private Integer searchType;

    /**
     * Boxed Boolean, so it has three states: null (unset), true or false. Unboxing a null
     * getSearchEnable() result into a boolean throws NullPointerException.
     */
    private Boolean searchEnable;

    private QChatAntiSpamConfig antiSpamConfig;

    public QChatUpdateServerParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public QChatInviteMode getInviteMode() {
        return inviteMode;
    }

    public void setInviteMode(QChatInviteMode inviteMode) {
        this.inviteMode = inviteMode;
    }

    public QChatApplyJoinMode getApplyMode() {
        return applyMode;
    }

    public void setApplyMode(QChatApplyJoinMode applyMode) {
        this.applyMode = applyMode;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

    public Boolean getSearchEnable() {
        return searchEnable;
    }

    public void setSearchEnable(Boolean searchEnable) {
        this.searchEnable = searchEnable;
    }

    public QChatAntiSpamConfig getAntiSpamConfig() {
        return antiSpamConfig;
    }

    public void setAntiSpamConfig(QChatAntiSpamConfig antiSpamConfig) {
        this.antiSpamConfig = antiSpamConfig;
    }

    @Override
    public String toString() {
        // Concatenation prints unset fields as null instead of skipping them, so logs show which
        // options were left unset.
        return "QChatUpdateServerParam{" +
                "serverId=" + serverId +
                ", name=" + name +
                ", icon=" + icon +
                ", custom=" + custom +
                ", inviteMode=" + inviteMode +
                ", applyMode=" + applyMode +
                ", searchType=" + searchType +
                ", searchEnable=" + searchEnable +
                ", antiSpamConfig=" + antiSpamConfig +
                '}';
    }
}
