/*
 * Same request as its parent, except the service ID comes from ProtocolCodec.getTeamServiceId
 * applied to the protocol type.
 */
package com.netease.nimlib.biz.request.update;

import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 修改群消息：群服务
 */
public class TeamUpdateMessageRequest extends UpdateMessageRequest {

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }
}
