/*
 * The service ID comes from ProtocolCodec.chooseCode30Or7 applied to isV2(); the two subclasses
 * shown override only this method.
 */
package com.netease.nimlib.biz.request.update;

import com.netease.nimlib.biz.request.MsgRequestContext;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 修改 P2P 消息
 */
public class UpdateMessageRequest extends MsgRequestContext {

    @Override
    public byte getServiceId() {
        return ProtocolCodec.chooseCode30Or7(isV2());
    }
}
