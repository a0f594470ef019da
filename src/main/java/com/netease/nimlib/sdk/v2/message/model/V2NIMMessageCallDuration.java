package com.netease.nimlib.sdk.v2.message.model;

import java.io.Serializable;

/**
 * 音视频通话时长
 */
public class V2NIMMessageCallDuration implements Serializable {

    /**
     * 帐号ID
     */
    private String accountId;

    /**
     * 通话时长
     */
    private int duration;

    /**
     * The no-argument constructor leaves accountId null and duration 0 until the setters are
     * called.
     */
    public V2NIMMessageCallDuration() {
    }

    /**
     * 构造函数
     *
     * @param accountId 帐号
     * @param duration  通话时长
     */
    public V2NIMMessageCallDuration(String accountId, int duration) {
        // The values are stored as given; a null account or a negative duration is not checked.
        this.accountId = accountId;
        this.duration = duration;
    }

    /**
     * 设置帐号
     *
     * @param accountId 帐号
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 设置通话时长
     *
     * @param duration 通话时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 获取帐号
     *
     * @return 帐号
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取通话时长
     *
     * @return 通话时长
     */
    public int getDuration() {
        return duration;
    }
}
