package com.netease.nimlib.v2.protocol;

import com.netease.nimlib.biz.request.ProtocolRequest;

/**
 * 消息类请求的服务号，同 {@link ProtocolCodec#chooseCode30Or7}。
 */
public class V2ProtocolUtils {

    public static byte getServiceId(boolean v2) {
        return ProtocolCodec.chooseCode30Or7(v2);
    }

    /**
     * 超大群消息走超大群服务
     */
    public static byte getTalkServiceId(boolean v2) {
        return ProtocolCodec.toServiceId(v2 ? ProtocolRequest.PROTOCOL_V2 : ProtocolRequest.PROTOCOL_V1);
    }

    /**
     * 群消息走群服务
     */
    public static byte getAltTalkServiceId(boolean v2) {
        return ProtocolCodec.getTeamServiceId(v2 ? ProtocolRequest.PROTOCOL_V2 : ProtocolRequest.PROTOCOL_V1);
    }
}
