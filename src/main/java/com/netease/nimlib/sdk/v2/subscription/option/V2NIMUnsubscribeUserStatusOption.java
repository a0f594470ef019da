package com.netease.nimlib.sdk.v2.subscription.option;

import java.io.Serializable;
import java.util.List;

/**
 * 取消订阅用户状态的选项
 */
public class V2NIMUnsubscribeUserStatusOption implements Serializable {

    /** 取消订阅的账号 */
    private final List<String> accountIds;

    public V2NIMUnsubscribeUserStatusOption(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    /**
     * 账号列表不能为空
     */
    public boolean isValid() {
        return accountIds != null && !accountIds.isEmpty();
    }
}
