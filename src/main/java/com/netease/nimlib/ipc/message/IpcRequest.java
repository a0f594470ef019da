package com.netease.nimlib.ipc.message;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.ipc.model.IpcMessage;
import com.netease.nimlib.push.packet.Packet;

import java.nio.ByteBuffer;

/**
 * 一个请求的发送包：构造时即封包，之后请求的修改不影响已封好的字节
 */
public class IpcRequest extends IpcMessage {

    private final ProtocolRequest request;

    private final ByteBuffer data;

    public IpcRequest(ProtocolRequest request) {
        this.request = request;
        this.data = request.pack();
    }

    public ProtocolRequest getRequest() {
        return request;
    }

    @Override
    public Packet getPacket() {
        return request.getHeader();
    }

    @Override
    public ByteBuffer getData() {
        return data.duplicate();
    }

    @Override
    public String toString() {
        return "IpcRequest{" + request + "}";
    }
}
