package com.netease.nimlib.sdk.v2.subscription;

import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;

import java.util.List;

/**
 * 用户状态订阅监听
 */
public interface V2NIMSubscribeListener {

    /**
     * 订阅的用户状态发生变更
     *
     * @param userStatusList 变更的用户状态，不为空
     */
    void onUserStatusChanged(List<V2NIMUserStatus> userStatusList);
}
