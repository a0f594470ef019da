/*
 * Pairs a push config with a flag saying whether the server has confirmed it. The config is fixed,
 * and the flag starts false and is changed through setUpdated.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.model.QChatPushConfig;

/**
 * 自己的推送免打扰设置及其是否已同步到服务端
 */
public class QChatMemberState {

    private final QChatPushConfig pushConfig;

    private boolean updated;

    public QChatMemberState(QChatPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public QChatPushConfig getPushConfig() {
        return pushConfig;
    }

    /**
     * 服务端已确认该设置
     */
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
