/*
 * Maps a protocol flag to a one-byte service number for each business area. The int-taking methods
 * compare only against PROTOCOL_V2, so any other value, not just PROTOCOL_V1, yields the V1
 * number. The boolean-taking methods choose directly by the flag.
 */
package com.netease.nimlib.v2.protocol;

import com.netease.nimlib.biz.request.ProtocolRequest;

/**
 * 旧版（V1）与 V2 协议下各业务的服务号。协议类型取 {@link ProtocolRequest#PROTOCOL_V1} 或
 * {@link ProtocolRequest#PROTOCOL_V2}；布尔参数表示是否 V2。
 */
public class ProtocolCodec {

    /**
     * 超大群：V1 21，V2 32
     */
    public static byte toServiceId(int protocolType) {
        return pick(protocolType, 21, 32);
    }

    /**
     * 聊天室：V1 13，V2 36
     */
    public static byte toServiceId(boolean v2) {
        return (byte) (v2 ? 36 : 13);
    }

    /**
     * 高级群：V1 8，V2 31
     */
    public static byte getTeamServiceId(int protocolType) {
        return pick(protocolType, 8, 31);
    }

    /**
     * Returns the same result as getTeamServiceId, to which it simply delegates.
     */
    public static byte teamServiceId(int protocolType) {
        return getTeamServiceId(protocolType);
    }

    /**
     * 用户资料等杂项：V1 3，V2 34
     */
    public static byte miscServiceId(int protocolType) {
        return pick(protocolType, 3, 34);
    }

    /**
     * 会话：V1 23，V2 33
     */
    public static byte getSessionServiceId(int protocolType) {
        return pick(protocolType, 23, 33);
    }

    /**
     * 消息：V1 7，V2 30
     */
    public static byte chooseCode30Or7(boolean v2) {
        return (byte) (v2 ? 30 : 7);
    }

    /**
     * Narrows to byte; every number passed here is below 128, so none of them wrap.
     */
    private static byte pick(int protocolType, int v1, int v2) {
        return (byte) (protocolType == ProtocolRequest.PROTOCOL_V2 ? v2 : v1);
    }
}
