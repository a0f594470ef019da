/*
 * Writes a receipt request with service 4 and command 3. A long sequence number is followed by an
 * arbitrary marshallable packet, and both come from setters called before packRequest.
 */
package com.netease.nimlib.biz.d.receipt;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.Marshallable;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class ReceiptRequest extends ProtocolRequest {

    private long seq;

    private Marshallable packet;

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        // The sequence number is written first, so the reader sees it before the nested packet.
        writer.put(seq);
        // The packet marshals itself into the writer after the sequence number.
        writer.put(packet);
        return writer;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setPacket(Marshallable packet) {
        this.packet = packet;
    }

    @Override
    public byte getServiceId() {
        return 4;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
