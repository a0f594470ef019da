/*
 * Extends the wire header with local-only metadata: ack id, chatroom room tag, receive time and
 * the chatroom and eager flags. marshal writes none of these. Several methods are aliases for
 * header setters, and setAckId also overwrites the result code. copy returns a separate header
 * carrying every field over.
 */
package com.netease.nimlib.push.packet;

/**
 * 请求与回包使用的包头，字段与格式见 {@link Packet}。
 */
public class PacketHeader extends Packet {

    /**
     * Kept locally and not among the 11 header bytes written by marshal.
     */
    private int ackId;

    private String roomId;

    private long receiveTime;

    private boolean fromChatroom;

    private boolean eager;

    public PacketHeader() {
    }

    public PacketHeader(byte serviceId, byte commandId) {
        super(serviceId, commandId);
    }

    /**
     * 本地构造的包头（如本地派发的通知），hasBody 说明其后是否有包体；结果码为成功（200），失败的另行设置
     */
    public PacketHeader(byte serviceId, byte commandId, boolean hasBody) {
        super(serviceId, commandId);
        this.hasBody = hasBody;
        // Only this constructor presets 200; the other two leave resCode at 0.
        this.resCode = 200;
    }

    public int getAckId() {
        return ackId;
    }

    /**
     * 同时作为包头的结果码：本地构造的失败回包（RawResponse.wrap）和 handler 改写结果都经由这里
     */
    public void setAckId(int ackId) {
        this.ackId = ackId;
        // Writing the ack id also replaces the result code, so set a status after this call if the
        // two should differ.
        setResCode(ackId);
    }

    /**
     * 同 setSerialId
     */
    public void setSessionId(short sessionId) {
        setSerialId(sessionId);
    }

    /**
     * 清零序列号，重发时由派发器重新分配
     */
    public void resetSerialId() {
        setSerialId((short) 0);
    }

    /**
     * 同 setResCode
     */
    public void setStatus(int status) {
        setResCode(status);
    }

    /**
     * 包头标记（tag），区分同一命令的不同回包
     */
    public byte getSubCommandId() {
        return getTag();
    }

    /**
     * 聊天室数据包所属房间的标识（房间 tag）
     */
    public String getRoomId() {
        return roomId;
    }

    public void setRoomTag(String roomTag) {
        this.roomId = roomTag;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * 同 setReceiveTime
     */
    public void setTimestamp(long timestamp) {
        setReceiveTime(timestamp);
    }

    public boolean isFromChatroom() {
        return fromChatroom;
    }

    public void setFromChatroom(boolean fromChatroom) {
        this.fromChatroom = fromChatroom;
    }

    /**
     * 登录回包是否由提前登录得到
     */
    public boolean isEager() {
        return eager;
    }

    public void setEager(boolean eager) {
        this.eager = eager;
    }

    public PacketHeader copy() {
        // The constructor presets 200, but resCode is overwritten just below with the source's
        // value, so a copy keeps a failure code.
        PacketHeader copy = new PacketHeader(serviceId, commandId, hasBody);
        copy.packetLength = packetLength;
        copy.serialId = serialId;
        copy.tag = tag;
        copy.resCode = resCode;
        copy.ackId = ackId;
        copy.roomId = roomId;
        copy.receiveTime = receiveTime;
        copy.fromChatroom = fromChatroom;
        copy.eager = eager;
        return copy;
    }
}
