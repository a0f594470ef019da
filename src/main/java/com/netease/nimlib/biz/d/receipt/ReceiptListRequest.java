/*
 * Writes a receipt list request with service 4 and command 5. The layout is flag byte, sub-flag
 * byte, element count, then each id as a long. All three fields come from setters, which must run
 * before packRequest.
 */
package com.netease.nimlib.biz.d.receipt;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.List;

public class ReceiptListRequest extends ProtocolRequest {

    /**
     * Defaults to 0 when setFlag is not called.
     */
    private byte flag;

    private byte subFlag;

    private List<Long> ids;

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(flag);
        writer.put(subFlag);
        // The count precedes the ids so the reader knows how many longs follow. For example, [7,
        // 9] writes size 2, then 7, then 9. A null list throws a NullPointerException here.
        writer.putSize(ids.size());
        // Each Long is unboxed, so a null element throws a NullPointerException.
        for (long id : ids) {
            writer.put(id);
        }
        return writer;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setSubFlag(byte subFlag) {
        this.subFlag = subFlag;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    public byte getServiceId() {
        return 4;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
