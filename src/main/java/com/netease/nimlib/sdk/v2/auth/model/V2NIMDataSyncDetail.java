package com.netease.nimlib.sdk.v2.auth.model;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;

/**
 * 数据同步详情
 */
public interface V2NIMDataSyncDetail {
    /**
     * 同步类型
     */
    V2NIMDataSyncType getType();

    /**
     * 同步状态
     */
    V2NIMDataSyncState getState();
}
