/*
 * Wraps the list of the user's own push configurations, which the getter returns unchanged and
 * toString prints.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatUserPushConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 自己的推送配置
 */
public class QChatGetUserPushConfigsResult implements Serializable {

    /**
     * The constructor keeps this reference as is; a null list is stored and printed as "null".
     */
    private final List<QChatUserPushConfig> userPushConfigs;

    public QChatGetUserPushConfigsResult(List<QChatUserPushConfig> userPushConfigs) {
        this.userPushConfigs = userPushConfigs;
    }

    public List<QChatUserPushConfig> getUserPushConfigs() {
        return userPushConfigs;
    }

    @Override
    public String toString() {
        return "QChatGetUserPushConfigsResult{" +
                "userPushConfigs=" + userPushConfigs +
                '}';
    }
}
