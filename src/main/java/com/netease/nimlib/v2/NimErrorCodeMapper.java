/*
 * Classifies error codes and packet headers, and maps them to either V2NIMErrorCode values or
 * fixed legacy numbers. isTransientErrorCode is the shared test: each packet helper passes the
 * header's service id through it and picks the V2 code on a match, else a legacy number. A null
 * packet yields false or the legacy number. In the other helpers, the v2 flag chooses between the
 * two code sets.
 */
package com.netease.nimlib.v2;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.transaction.RemoteServiceBase;
import com.netease.nimlib.v2.invocation.ServiceBase;
import com.netease.nimlib.v2.invocation.V2RemoteService;
import com.netease.nimlib.v2.service.BaseService;

/**
 * SDK 内部错误与公开错误码之间的映射辅助类。
 */
public class NimErrorCodeMapper {


    /**
     * When v2 is false, only 408 and 415 count as connection errors, the same legacy numbers the
     * protocol-timeout and disconnect helpers return.
     */
    public static boolean isConnectionErrorCode(int errorCode, boolean v2) {
        return v2 ?
                (errorCode == V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode()
                        || errorCode == V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_TIMEOUT.getCode()
                        || errorCode == V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode()
                        || errorCode == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode()) :
                (errorCode == 408 || errorCode == 415);
    }

    public static boolean isOutboundMessage(RemoteServiceBase request) {
        return request instanceof BaseService;
    }

    public static boolean isInboundMessage(ServiceBase response) {
        return response instanceof V2RemoteService;
    }

    public static boolean isRetryablePacket(com.netease.nimlib.push.packet.PacketHeader packet) {
        if (packet == null) {
            return false;
        }
        return isTransientErrorCode((int) packet.getServiceId());
    }

    public static int getDisconnectErrorCode(com.netease.nimlib.push.packet.PacketHeader packet) {
        if (packet == null) {
            return 415;
        }
        // For example, service id 26 gives the DISCONNECTED code, while id 5 gives 415.
        return isTransientErrorCode((int) packet.getServiceId()) ? V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode() : 415;
    }

    public static int getPacketErrorCode(com.netease.nimlib.push.packet.PacketHeader packet) {
        return packet == null ? 509 : toIllegalStateCode(packet.getServiceId());
    }

    /**
     * The byte keeps its sign when widened to int, so a negative id never matches the transient
     * set and gives 509.
     */
    public static int toIllegalStateCode(byte errorCode) {
        return isTransientErrorCode((int) errorCode) ? V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode() : 509;
    }

    public static int getProtocolTimeoutPacketCode(com.netease.nimlib.push.packet.PacketHeader packet) {
        return packet == null ? 408 : toProtocolTimeoutCode(packet.getServiceId());
    }

    public static int toProtocolTimeoutCode(byte errorCode) {
        return isTransientErrorCode((int) errorCode) ? V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode() : 408;
    }

    public static int toInternalErrorCode(boolean v2) {
        return v2 ? V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode() : 1000;
    }

    public static int toInvalidParameterCode(boolean v2) {
        return v2 ? V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode() : 414;
    }

    /**
     * Tests membership in a fixed set of thirteen values, 18, 19 and 26 through 36; the order of
     * the comparisons has no effect.
     */
    public static boolean isTransientErrorCode(int errorCode) {
        return errorCode == 26 ||
                errorCode == 27 ||
                errorCode == 28 ||
                errorCode == 30 ||
                errorCode == 31 ||
                errorCode == 32 ||
                errorCode == 33 ||
                errorCode == 29 ||
                errorCode == 34 ||
                errorCode == 35 ||
                errorCode == 36 ||
                errorCode == 18 ||
                errorCode == 19;
    }
}
