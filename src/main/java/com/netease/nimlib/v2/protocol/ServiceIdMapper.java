package com.netease.nimlib.v2.protocol;

/**
 * 会话类请求的服务号，同 {@link ProtocolCodec#getSessionServiceId}。
 */
public class ServiceIdMapper {

    public static byte toServiceId(int protocolType) {
        return ProtocolCodec.getSessionServiceId(protocolType);
    }
}
