/*
 * Holds the state of one message-edit request: the edited message property that becomes the body,
 * the client antispam result, and whether the edit is stored locally. The sender sets all three,
 * and they are read back when the reply arrives. Subclasses give the service id; the command id is
 * fixed here.
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.message.result.impl.AntispamResultImpl;

/**
 * 修改消息的请求：包体是修改后的消息属性（tag 11 为消息客户端 id），回包由 MsgSendResponseHandler 处理，
 * 它从这里取回请求的属性和客户端反垃圾结果。
 */
public abstract class MsgRequestContext extends ProtocolRequest {

    private Property packet;

    private AntispamResultImpl antispamResult;

    private boolean persist;

    public void setPacket(Property packet) {
        this.packet = packet;
    }

    public Property getProperty() {
        return packet;
    }

    public void setAntispamResult(AntispamResultImpl antispamResult) {
        this.antispamResult = antispamResult;
    }

    public AntispamResultImpl getAntispamResult() {
        return antispamResult;
    }

    /**
     * 修改结果是否写入本地消息库
     */
    public void setPersist(boolean persist) {
        this.persist = persist;
    }

    public boolean isPersist() {
        return persist;
    }

    @Override
    public PacketWriter packRequest() {
        // The property is logged and then packed as the whole body, so setPacket must be called
        // before pack.
        Logger.logPacket(getServiceId(), getCommandId(), "msg", packet);
        return new PacketWriter().put(packet);
    }

    /**
     * 修改消息的命令号，各会话类型的服务相同
     */
    @Override
    public byte getCommandId() {
        return 38;
    }
}
