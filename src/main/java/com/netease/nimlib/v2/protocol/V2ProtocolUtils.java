package com.netease.nimlib.v2.protocol;

/**
 * 消息类请求的服务号，同 {@link ProtocolCodec#chooseCode30Or7}。
 */
public class V2ProtocolUtils {

    public static byte getServiceId(boolean v2) {
        return ProtocolCodec.chooseCode30Or7(v2);
    }

    public static byte getTalkServiceId(boolean v2) {
        return ProtocolCodec.chooseCode30Or7(v2);
    }
}
