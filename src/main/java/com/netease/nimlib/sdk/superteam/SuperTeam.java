/*
 * Read-only view of a super team's profile: ID, name, icon, notify type and member cap.
 */
package com.netease.nimlib.sdk.superteam;

/**
 * 超大群资料
 */
public interface SuperTeam {

    String getId();

    String getName();

    String getIcon();

    /**
     * 本账号对群消息的提醒方式
     */
    com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum getMessageNotifyType();

    /**
     * 成员人数上限
     */
    int getMemberLimit();
}
