package com.netease.nimlib.sdk.v2.avsignalling;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

import java.util.List;

/**
 * AV信令监听器
 * <p>
 * 通过 {@link V2NIMSignallingService#addSignallingListener(V2NIMSignallingListener)} 添加
 */
public interface V2NIMSignallingListener {

    /**
     * 在线事件回调
     *
     * @param event 信令事件
     */
    void onOnlineEvent(V2NIMSignallingEvent event);

    /**
     * 离线事件回调
     *
     * @param events 信令事件列表
     */
    void onOfflineEvent(List<V2NIMSignallingEvent> events);

    /**
     * 多端同步事件回调
     *
     * @param event 信令事件
     */
    void onMultiClientEvent(V2NIMSignallingEvent event);

    /**
     * 同步信令房间列表回调
     *
     * @param roomInfoList 信令房间信息列表
     */
    void onSyncRoomInfoList(List<V2NIMSignallingRoomInfo> roomInfoList);
}
