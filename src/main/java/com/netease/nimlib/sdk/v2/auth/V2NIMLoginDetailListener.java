package com.netease.nimlib.sdk.v2.auth;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;

/**
 * 登录过程详情监听
 */
public interface V2NIMLoginDetailListener {
    /**
     * 连接状态变化
     */
    void onConnectStatus(V2NIMConnectStatus status);

    /**
     * 连接断开
     */
    void onDisconnected(V2NIMError error);

    /**
     * 连接失败
     */
    void onConnectFailed(V2NIMError error);

    /**
     * 数据同步状态变化
     */
    void onDataSync(V2NIMDataSyncType type, V2NIMDataSyncState state, V2NIMError error);
}
