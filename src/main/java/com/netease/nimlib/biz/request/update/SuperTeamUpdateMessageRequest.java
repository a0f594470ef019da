/*
 * Same request as its parent, except the service ID comes from ProtocolCodec.toServiceId applied
 * to the protocol type.
 */
package com.netease.nimlib.biz.request.update;

import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 修改超大群消息：超大群服务
 */
public class SuperTeamUpdateMessageRequest extends UpdateMessageRequest {

    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getProtocolType());
    }
}
