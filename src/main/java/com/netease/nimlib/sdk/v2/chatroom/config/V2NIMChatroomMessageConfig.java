package com.netease.nimlib.sdk.v2.chatroom.config;

import java.io.Serializable;

/**
 * 发送消息配置
 */
public class V2NIMChatroomMessageConfig implements Serializable {
    /**
     * 是否高优先级
     */
    private Boolean highPriority;
    /**
     * 是否是存储的消息，默认情况下都是存储的
     */
    private Boolean historyEnabled;

    public V2NIMChatroomMessageConfig() {
    }

    /**
     * A null argument is allowed and behaves the same as leaving history unset.
     */
    public V2NIMChatroomMessageConfig(Boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    /**
     * 是否是高优先级的消息，默认情况下都是非高优先级的
     *
     * @return 是否高优先级， true-高优先级 false-非高优先级
     */
    public boolean isHighPriority() {
        // A null field means the caller never chose, which reads as normal priority.
        if (highPriority == null) {
            return false;
        }
        return highPriority;
    }

    /**
     * 设置消息发送优先级
     *
     * @param highPriority 优先级 true-高优先级 false-非高优先级
     */
    public void setHighPriority(Boolean highPriority) {
        this.highPriority = highPriority;
    }

    /**
     * 是否是存储的消息，默认情况下都是存储的
     *
     * @return true 存储，false 不存储
     */
    public boolean isHistoryEnabled() {
        // A null field reads as stored, so only an explicit false turns history off.
        if (historyEnabled == null) {
            return true;
        }
        return historyEnabled;
    }

    /**
     * 设置消息是否存储
     *
     * @param historyEnabled true 存储，false 不存储
     */
    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }
}
