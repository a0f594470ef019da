/*
 * Wraps the account list for unsubscribeUserStatus; because an absent list has a meaning of its
 * own, isValid returns true for every input, null included.
 */
package com.netease.nimlib.sdk.v2.subscription.option;

import java.io.Serializable;
import java.util.List;

/**
 * 取消订阅用户状态的选项
 */
public class V2NIMUnsubscribeUserStatusOption implements Serializable {

    /** 取消订阅的账号；为 null 或空时取消全部订阅 */
    private final List<String> accountIds;

    public V2NIMUnsubscribeUserStatusOption(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    /**
     * 任何账号列表都可以：没有账号（null 或空）为取消全部订阅（UnsubscribeEventRequest 的命令 5）
     */
    public boolean isValid() {
        return true;
    }
}
