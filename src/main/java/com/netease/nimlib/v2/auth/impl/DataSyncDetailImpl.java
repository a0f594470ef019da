/*
 * Immutable value object that pairs one data-sync type with its sync state and exposes them
 * through V2NIMDataSyncDetail; both fields are set once in the constructor and only read
 * afterwards.
 */
package com.netease.nimlib.v2.auth.impl;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMDataSyncDetail;

/**
 * 数据同步详情。
 */

public class DataSyncDetailImpl implements V2NIMDataSyncDetail {

    /**
     * 数据同步类型。
     */
    private final V2NIMDataSyncType type;

    /**
     * 数据同步状态。
     */
    private final V2NIMDataSyncState state;

    public DataSyncDetailImpl(V2NIMDataSyncType type, V2NIMDataSyncState state) {
        this.type = type;
        this.state = state;
    }

    /**
     * 获取数据同步类型。
     *
     * @return 数据同步类型。
     */
    @Override
    public V2NIMDataSyncType getType() {
        return type;
    }

    /**
     * 获取数据同步状态。
     *
     * @return 数据同步状态。
     */
    @Override
    public V2NIMDataSyncState getState() {
        return state;
    }

    /**
     * Renders both fields for logging; a null field prints as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return "V2NIMDataSyncDetailImpl{" +
                "type=" + type +
                ", state=" + state +
                '}';
    }
}
