/*
 * Arguments for creating a server: only the name is required, and the other fields are optional.
 * An instance initializer gives invite mode, apply-join mode and search flag defaults, so those
 * three are non-null on a fresh object while icon, custom, search type and anti-spam config start
 * as null.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatApplyJoinMode;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteMode;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 创建服务器
 */
public class QChatCreateServerParam {

    private final String name;

    private String icon;

    private String custom;

    private QChatInviteMode inviteMode;

    private QChatApplyJoinMode applyJoinMode;

    /**
     * Has no default, unlike searchEnable, so it stays null unless set.
     */
    private Integer searchType;

    /**
     * Boxed Boolean: setting null clears the default true.
     */
    private Boolean searchEnable;

    private QChatAntiSpamConfig antiSpamConfig;

    public QChatCreateServerParam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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

    /**
     * Passing null here replaces the AGREE_NEED default with null.
     */
    public void setInviteMode(QChatInviteMode inviteMode) {
        this.inviteMode = inviteMode;
    }

    public QChatApplyJoinMode getApplyJoinMode() {
        return applyJoinMode;
    }

    public void setApplyJoinMode(QChatApplyJoinMode applyJoinMode) {
        this.applyJoinMode = applyJoinMode;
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

    {
        // Instance initializers run before the constructor body, so each constructor call sees
        // these defaults and setters called afterwards override them. E.g. new
        // QChatCreateServerParam("a") has inviteMode AGREE_NEED, applyJoinMode AGREE_NEED_NOT and
        // searchEnable true.
        inviteMode = QChatInviteMode.AGREE_NEED;
        applyJoinMode = QChatApplyJoinMode.AGREE_NEED_NOT;
        searchEnable = true;
    }

    @Override
    public String toString() {
        return "QChatCreateServerParam{" +
                "name=" + name +
                ", icon=" + icon +
                ", custom=" + custom +
                ", inviteMode=" + inviteMode +
                ", applyJoinMode=" + applyJoinMode +
                ", searchType=" + searchType +
                ", searchEnable=" + searchEnable +
                ", antiSpamConfig=" + antiSpamConfig +
                '}';
    }
}
