/*
 * Read-only view of a team's profile: ID, name, icon and notify type.
 */
package com.netease.nimlib.sdk.team.model;

/**
 * 群资料
 */
public interface Team {

    String getId();

    String getName();

    String getIcon();

    /**
     * 本账号对群消息的提醒方式
     */
    com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum getMessageNotifyType();
}
