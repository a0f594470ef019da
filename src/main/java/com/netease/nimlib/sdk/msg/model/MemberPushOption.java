/*
 * Mutable options for forcing push of a team message. The three fields are read and written only
 * through plain accessors, and no value is checked.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

/**
 * 群消息的强制推送选项（V1）
 */
public class MemberPushOption implements Serializable {

    /** 是否强制推送（忽略免打扰） */
    private boolean forcePush = true;

    /** 强制推送的文案 */
    private String forcePushContent;

    /** 强制推送的账号，为 null 时推送全员 */
    private List<String> forcePushList;

    /**
     * forcePush starts as true, so a new instance forces push unless setForcePush(false) is
     * called.
     */
    public boolean isForcePush() {
        return forcePush;
    }

    public void setForcePush(boolean forcePush) {
        this.forcePush = forcePush;
    }

    public String getForcePushContent() {
        return forcePushContent;
    }

    public void setForcePushContent(String forcePushContent) {
        this.forcePushContent = forcePushContent;
    }

    public List<String> getForcePushList() {
        return forcePushList;
    }

    /**
     * The list is kept by reference; a null list and an empty list are different values here.
     */
    public void setForcePushList(List<String> forcePushList) {
        this.forcePushList = forcePushList;
    }
}
