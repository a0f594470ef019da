package com.netease.nimlib.sdk.v2.avsignalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;

/**
 * 通话结果信息。
 *
 */
public interface V2NIMSignallingCallResult {

    /**
     * 获取通话状态。
     *
     * @return 通话状态。
     */
    int getCallStatus();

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
