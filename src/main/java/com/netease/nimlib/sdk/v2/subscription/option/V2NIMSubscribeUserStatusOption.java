/*
 * Holds the accounts to subscribe plus two adjustable settings: duration, which starts at 60
 * seconds, and immediateSync, which starts false. Only the account list is fixed at construction.
 */
package com.netease.nimlib.sdk.v2.subscription.option;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅用户状态的选项
 */
public class V2NIMSubscribeUserStatusOption implements Serializable {

    /** 订阅的账号 */
    private final List<String> accountIds;

    /** 订阅的有效期（秒） */
    private long duration = 60;

    /** 订阅后是否立即同步一次当前状态 */
    private boolean immediateSync;

    public V2NIMSubscribeUserStatusOption(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isImmediateSync() {
        return immediateSync;
    }

    public void setImmediateSync(boolean immediateSync) {
        this.immediateSync = immediateSync;
    }

    /**
     * 账号列表不能为空
     */
    public boolean isValid() {
        // Rejects null and empty lists; duration is not checked, so 0 or a negative value still
        // passes.
        return accountIds != null && !accountIds.isEmpty();
    }
}
