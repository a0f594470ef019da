package com.netease.nimlib.biz.request.update;

import com.netease.nimlib.biz.request.MsgRequestContext;
import com.netease.nimlib.v2.protocol.V2ProtocolUtils;

/**
 * 修改 P2P 消息
 */
public class UpdateMessageRequest extends MsgRequestContext {

    @Override
    public byte getServiceId() {
        return V2ProtocolUtils.getServiceId(isV2());
    }
}
