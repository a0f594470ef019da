/*
 * Base for requests. A subclass supplies the command id, one of the service id pair and,
 * optionally, a body; pack asks for the body, builds or reuses the cached header, fills in the
 * length and body flag, and joins the two. The protocol version, the waiting caller, and the
 * retry, silent, response and receipt flags are plain state that handlers read; many setters are
 * aliases that forward to one of these. Set the V2 flag and the caller before packing, because the
 * header is created once and setSilent copies only to a Responder already set.
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.RequestPacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.transaction.Transaction;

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

    /**
     * A boxed Boolean, so that null means not set and isV2 can fall back to the SDK-wide setting.
     */
    private Boolean v2;

    private Responder responder;

    private Transaction callContext;

    /**
     * Defaults are retryable and needing a response, not silent, and no receipt.
     */
    private boolean retryable = true;

    private boolean silent;

    private boolean needResponse = true;

    private boolean needReceipt;

    public abstract byte getCommandId();

    /**
     * 服务号；默认取 getType
     */
    public byte getServiceId() {
        // A subclass must override getServiceId or getType, because the two defaults call each
        // other.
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
        // packRequest defaults to toPacket, whose default is an empty writer, so a request that
        // overrides neither sends only a header.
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
        // An explicit setV2(false) wins even when the SDK has V2 enabled; the global setting
        // decides only while v2 is null.
        return v2 != null ? v2 : SdkConfig.isV2Enabled();
    }

    public void setV2Request(boolean v2) {
        // Every V2 alias (setV2, setFromV2Api, setV2Api, setFlag) ends here, so the last one
        // called decides.
        this.v2 = v2;
    }

    public void setV2(boolean v2) {
        setV2Request(v2);
    }

    /**
     * {@link #PROTOCOL_V1} 或 {@link #PROTOCOL_V2}
     */
    public int getProtocolType() {
        // Maps true to PROTOCOL_V2 (1) and false to PROTOCOL_V1 (0); getServiceKey and
        // getRequestType return this same value.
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
        // The header is lazy and cached: service and command ids are read only at the first call,
        // so later changes to the V2 flag do not alter it.
        if (header == null) {
            header = new RequestPacket(getServiceId(), getCommandId());
        }
        return header;
    }

    public PacketHeader getPacketHeader() {
        return getHeader();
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

    /**
     * 多实例 V2 服务（如聊天室）发起的请求：等待结果的是服务代理的调用（不是 {@link Responder}）
     */
    public void setCallContext(Transaction callContext) {
        this.callContext = callContext;
    }

    /**
     * 回包由 handler 回复给它：设了 {@link #setResponder(Responder)} 时为该 Responder，否则为调用上下文
     */
    public Transaction getCallContext() {
        // A Responder, once set, takes priority over a call context set through setCallContext.
        return responder != null ? responder : callContext;
    }

    /**
     * 同 {@link #setResponder(Responder)}
     */
    public void setCallback(Responder responder) {
        setResponder(responder);
    }

    /**
     * 同 {@link #setResponder(Responder)}：回包到达时据此回复
     */
    public void setSessionInfo(Responder responder) {
        setResponder(responder);
    }

    /**
     * 需要服务器确认的请求超时未回时重发，同 {@link #setRetryable(boolean)}
     */
    public void setRequireAck(boolean requireAck) {
        setRetryable(requireAck);
    }

    /**
     * 立即请求只发一次：超时不重发，直接以超时回复
     */
    public void setImmediate(boolean immediate) {
        setRetryable(!immediate);
    }

    /**
     * 由 V2 接口发起的请求走 V2 协议，同 {@link #setV2Request(boolean)}
     */
    public void setFromV2Api(boolean fromV2Api) {
        setV2Request(fromV2Api);
    }

    public boolean isRetryable() {
        return retryable;
    }

    /**
     * setRequireAck, setImmediate and setRetry all write this one field, so whichever is called
     * last decides.
     */
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    /**
     * 同 setRetryable
     */
    public void setRetry(boolean retry) {
        setRetryable(retry);
    }

    /**
     * 由 V2 接口发起，同 setV2
     */
    public void setV2Api(boolean v2) {
        setV2(v2);
    }

    /**
     * 静默：失败时不上报给全局的错误处理；同时设到等待结果的调用上
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
        // Only a Responder already set receives the flag; one set later through setResponder does
        // not get it, and a call context never does.
        if (responder != null) {
            responder.setSilent(silent);
        }
    }

    public boolean isSilent() {
        return silent;
    }

    /**
     * 是否等待服务器回包
     */
    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    /**
     * 是否要求对方回执
     */
    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public boolean isNeedReceipt() {
        return needReceipt;
    }

    /**
     * 由 V2 接口发起的请求（消息、短链、聊天室进入）打上的标记：走 V2 协议，同 {@link #setV2Request(boolean)}
     */
    public void setFlag(boolean flag) {
        setV2Request(flag);
    }

    /**
     * 封出完整数据包：包头（包长已填好）+ 包体
     */
    public ByteBuffer pack() {
        PacketWriter body = packRequest();
        // A null body is treated as empty, which yields a header-only packet.
        ByteBuffer bodyBuffer = body != null ? body.getBuffer() : ByteBuffer.allocate(0);
        PacketHeader packetHeader = getHeader();
        // The length counts header plus body; for example, a 20-byte body gives HEADER_LENGTH +
        // 20. The body flag is set only when the body has bytes.
        packetHeader.setPacketLength(Packet.HEADER_LENGTH + bodyBuffer.remaining());
        packetHeader.setHasBody(bodyBuffer.remaining() > 0);
        PacketWriter writer = new PacketWriter();
        writer.putHeader(packetHeader);
        writer.putBuffer(bodyBuffer);
        return writer.getBuffer();
    }

    @Override
    public String toString() {
        // Calls getServiceId, so it also depends on a subclass overriding one of the service id
        // pair.
        return getClass().getSimpleName() + "{sid=" + getServiceId() + ", cid=" + getCommandId() + "}";
    }
}
