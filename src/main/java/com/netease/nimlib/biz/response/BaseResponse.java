/*
 * Holds the packet header, ack id, queue size and an attachment for a received response. It
 * derives its status checks from the header, and each check returns a fixed default when no header
 * is set. Subclasses supply parseBody to read their own body. RawResponse pairs a header with an
 * unread body reader and an ack id, and checks whether the header values are in range.
 */
package com.netease.nimlib.biz.response;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

public abstract class BaseResponse {
    protected PacketHeader header;

    protected int ackId;

    private int queueSize;

    public PacketHeader getHeader() {
        return this.header;
    }

    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    /**
     * With needsAck returning false here, success reduces to a status code of 200; a subclass that
     * returns true from needsAck counts as successful whatever its status.
     */
    public boolean isSuccess() {
        return (needsAck() || isHttpOk());
    }

    public void setAckId(int ackId) {
        this.ackId = ackId;
    }

    public int getAckId() {
        return ackId;
    }

    public boolean isFlagged() {
        return header != null && header.isFlagged();
    }

    public boolean isHttpOk() {
        return header != null && header.getStatusCode() == 200;
    }

    /**
     * Tests the header's code field for 0, which is separate from the 200 status checked by
     * isHttpOk.
     */
    public boolean isSuccessCode() {
        return header != null && header.getCode() == 0;
    }

    public short getCode() {
        return (header != null) ? header.getCode() : 0;
    }

    public byte getType() {
        return (header != null) ? header.getCommandId() : 0;
    }

    // 没有 header 时返回 500
    public int getStatusCode() {
        return header != null ? header.getStatusCode() : 500;
    }

    public int getResCode() {
        return getStatusCode();
    }

    public byte getCommandId() {
        return getType();
    }

    /**
     * tcp 队列数据大小
     */
    public int getQueueSize() {
        return queueSize;
    }

    /**
     * 设置队列大小信息
     */
    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public abstract PacketReader parseBody(PacketReader reader) throws Exception;

    @Override
    public String toString() {
        return "Response{" +
                "header=" + header +
                ", ackId=" + ackId +
                ", queueSize=" + queueSize +
                '}';
    }

    public boolean hasBody() {
        return header != null && header.hasBody();
    }

    private Object attachment;

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public Object getAttachment() {
        return attachment;
    }

    protected boolean needsAck() {
        return false;
    }

    public static final class RawResponse {
        public PacketHeader header;
        public PacketReader body;
        public int ackId;

        /**
         * Without a header there is nothing to wrap and null is returned. The ack id is set on the
         * header returned by copy, and body is left null.
         */
        public static RawResponse wrap(PacketHeader header, int ackId) {
            if (header == null) {
                return null;
            }
            RawResponse raw = new RawResponse();
            raw.header = header.copy();
            raw.header.setAckId(ackId);
            return raw;
        }

        /**
         * Accepts a packet of up to 20 * 1024 * 1024 = 20971520 bytes, with a service id from 0 to
         * 127 and a non-negative command id and status code. For example, a service id of 128 or a
         * negative status code makes it invalid.
         */
        public boolean isValid() {
            // 包大小上限 20M
            return (header != null) && header.getPacketLength() <= (20 * 1024 * 1024) && header.getServiceId() >= 0 && header.getServiceId() <= 127 && header.getCommandId() >= 0 &&
                    header.getStatusCode() >= 0;
        }

        @Override
        public String toString() {
            return "Raw{" +
                    "header=" + header +
                    ", body=" + body +
                    ", ackId=" + ackId +
                    '}';
        }
    }
}
