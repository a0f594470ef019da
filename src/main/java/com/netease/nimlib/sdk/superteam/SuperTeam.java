package com.netease.nimlib.sdk.superteam;

/**
 * 超大群资料
 */
public interface SuperTeam {

    String getId();

    /**
     * 成员人数上限
     */
    int getMemberLimit();
}
