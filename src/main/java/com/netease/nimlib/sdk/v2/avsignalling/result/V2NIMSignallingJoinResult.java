package com.netease.nimlib.sdk.v2.avsignalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;

/**
 * 加入房间结果信息。
 *
 */
public interface V2NIMSignallingJoinResult {

    /**
     * 获取房间信息。
     * 
     * @return {@linkplain V2NIMSignallingRoomInfo}
     */
    V2NIMSignallingRoomInfo getRoomInfo();

    /**
     * 获取音视频信息。
     *
     * @return {@linkplain V2NIMSignallingRtcInfo}
     */
    V2NIMSignallingRtcInfo getRtcInfo();
}
