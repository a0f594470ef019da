/*
 * Immutable pair of room info and RTC info returned as a V2NIMSignallingJoinResult; both
 * references are final, are set only by the constructor, and may be null because the constructor
 * does not check them.
 */
package com.netease.nimlib.v2.c.model;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;

public class JoinResultImpl implements V2NIMSignallingJoinResult {

    private final V2NIMSignallingRoomInfo roomInfo;
    private final V2NIMSignallingRtcInfo rtcInfo;

    public JoinResultImpl(V2NIMSignallingRoomInfo roomInfo,
                          V2NIMSignallingRtcInfo rtcInfo) {
        this.roomInfo = roomInfo;
        this.rtcInfo = rtcInfo;
    }

    @Override
    public V2NIMSignallingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public V2NIMSignallingRtcInfo getRtcInfo() {
        return rtcInfo;
    }

    @Override
    public String toString() {
        // Unlike the call result types, this prefix carries the Impl suffix, and null fields print
        // as the text null.
        return "V2NIMSignallingJoinResultImpl{" +
                "roomInfo=" + roomInfo +
                ", rtcInfo=" + rtcInfo + '}';
    }
}
