package com.netease.nimlib.biz.request;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.RequestPacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.transaction.Responder;

import java.nio.ByteBuffer;

/**
 * 协议请求的基类：子类给出服务号、命令号和包体，{@link #pack()} 把包头和包体封成一个完整的数据包。
 * <p>
 * 服务号由 getServiceId 或 getType 之一给出，包体由 packRequest 或 toPacket 之一给出：
 * 两者互为默认实现，子类覆写其中一个即可。
 */
public abstract class ProtocolRequest {

    /**
     * 协议类型：旧版（V1）协议
     */
    public static final int PROTOCOL_V1 = 0;

    /**
     * 协议类型：V2 协议
     */
    public static final int PROTOCOL_V2 = 1;

    private RequestPacket header;

    private Boolean v2;

    private Object attachment;

    private Responder responder;

    private boolean retryable = true;

    public abstract byte getCommandId();

    /**
     * 服务号；默认取 getType
     */
    public byte getServiceId() {
        return getType();
    }

    /**
     * 同 getServiceId
     */
    public byte getType() {
        return getServiceId();
    }

    /**
     * 包体；默认取 toPacket
     */
    public PacketWriter packRequest() {
        return toPacket();
    }

    /**
     * 包体；没有包体的请求返回空的封包器
     */
    public PacketWriter toPacket() {
        return new PacketWriter();
    }

    /**
     * 是否走 V2 协议；未设置时跟随 SDK 是否启用 V2
     */
    public boolean isV2() {
        return v2 != null ? v2 : SdkConfig.isV2Enabled();
    }

    public void setV2Request(boolean v2) {
        this.v2 = v2;
    }

    public void setV2(boolean v2) {
        setV2Request(v2);
    }

    /**
     * {@link #PROTOCOL_V1} 或 {@link #PROTOCOL_V2}
     */
    public int getProtocolType() {
        return isV2() ? PROTOCOL_V2 : PROTOCOL_V1;
    }

    public int getServiceKey() {
        return getProtocolType();
    }

    public int getRequestType() {
        return getProtocolType();
    }

    /**
     * 同 isV2
     */
    public boolean getProtocolMode() {
        return isV2();
    }

    /**
     * 请求的包头；服务号、命令号在第一次取包头时确定
     */
    public PacketHeader getHeader() {
        if (header == null) {
            header = new RequestPacket(getServiceId(), getCommandId());
        }
        return header;
    }

    public PacketHeader getPacketHeader() {
        return getHeader();
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    /**
     * 等待本请求结果的调用方；回包由 handler 回复给它
     */
    public Responder getResponder() {
        return responder;
    }

    public void setResponder(Responder responder) {
        this.responder = responder;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    /**
     * 封出完整数据包：包头（包长已填好）+ 包体
     */
    public ByteBuffer pack() {
        PacketWriter body = packRequest();
        ByteBuffer bodyBuffer = body != null ? body.getBuffer() : ByteBuffer.allocate(0);
        PacketHeader packetHeader = getHeader();
        packetHeader.setPacketLength(Packet.HEADER_LENGTH + bodyBuffer.remaining());
        packetHeader.setHasBody(bodyBuffer.remaining() > 0);
        PacketWriter writer = new PacketWriter();
        writer.putHeader(packetHeader);
        writer.putBuffer(bodyBuffer);
        return writer.getBuffer();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{sid=" + getServiceId() + ", cid=" + getCommandId() + "}";
    }
}
