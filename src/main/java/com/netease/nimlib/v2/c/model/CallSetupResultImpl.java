/*
 * Read-only value object returned as a V2NIMSignallingCallSetupResult, carrying the room info, RTC
 * info and integer call status given to its constructor; it has the same shape as CallResultImpl
 * but implements the setup-result interface.
 */
package com.netease.nimlib.v2.c.model;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;

public class CallSetupResultImpl implements V2NIMSignallingCallSetupResult {
    private V2NIMSignallingRoomInfo roomInfo;
    private V2NIMSignallingRtcInfo rtcInfo;
    private int callStatus;

    /**
     * The no-argument form leaves roomInfo and rtcInfo null and callStatus at 0.
     */
    public CallSetupResultImpl() {

    }

    public CallSetupResultImpl(V2NIMSignallingRoomInfo roomInfo, V2NIMSignallingRtcInfo rtcInfo, int callStatus) {
        this.roomInfo = roomInfo;
        this.rtcInfo = rtcInfo;
        this.callStatus = callStatus;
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
    public int getCallStatus() {
        return callStatus;
    }

    @Override
    public String toString() {
        // Null fields appear as the word null, and nested objects contribute their own toString
        // output.
        return "V2NIMSignallingCallSetupResult{" +
                "roomInfo=" + roomInfo +
                ", rtcInfo=" + rtcInfo +
                ", callStatus=" + callStatus +
                '}';
    }
}
