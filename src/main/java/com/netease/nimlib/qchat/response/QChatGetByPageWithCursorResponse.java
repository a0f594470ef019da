/*
 * Reads the paging property used by cursor-based page queries. Tag 1 sets the more-flag when it
 * equals 1, tag 2 sets the next time tag, and the optional tags 3 and 4 set the cursor and total.
 * It replaces rather than calls the base parse, and it returns the reader so code that calls it
 * can go on reading the rest of the body.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

public class QChatGetByPageWithCursorResponse extends QChatPageQueryResponse {

    protected String cursor;
    /**
     * Boxed so that an absent tag 4 stays null; getTotal maps that null to 0.
     */
    protected Integer total;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = new Property();
        reader.readProperty(property);
        this.hasMore = property.getInteger(1) == 1;
        this.nextTimeTag = property.getLong(2);
        // Tags 3 and 4 are read only when present; otherwise the cursor and total keep their
        // previous values, which are null on a new object.
        if (property.has(3)) {
            this.cursor = property.getString(3);
        }

        if (property.has(4)) {
            this.total = property.getInteger(4);
        }

        Logger.printLine("************ QChatGetByPageWithCursorResponse begin ****************");
        Logger.logPacket(this.header.getServiceId(), this.header.getCommandId(), "pageQueryProperty = " + property);
        Logger.logPacket(this.header.getServiceId(), this.header.getCommandId(), "hasMore = " + this.hasMore);
        Logger.logPacket(this.header.getServiceId(), this.header.getCommandId(), "nextTimeTag = " + this.nextTimeTag);
        Logger.logPacket(this.header.getServiceId(), this.header.getCommandId(), "cursor = " + this.cursor);
        Logger.logPacket(this.header.getServiceId(), this.header.getCommandId(), "total = " + this.total);
        Logger.printLine("************ QChatGetByPageWithCursorResponse end ****************");
        return reader;
    }

    public String getCursor() {
        return this.cursor;
    }

    public int getTotal() {
        return this.total == null ? 0 : this.total;
    }
}
