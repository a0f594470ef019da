/*
 * Base for paged replies. parseBody reads one property whose tag 1 becomes the more-flag, true
 * only when it equals 1, and whose tag 2 becomes the next time tag. It then returns the reader so
 * subclasses can read the page items that follow.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

public class QChatPageQueryResponse extends BaseResponse {

    protected boolean hasMore;
    protected long nextTimeTag;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = new Property();
        reader.readProperty(property);
        this.hasMore = property.getInteger(1) == 1;
        this.nextTimeTag = property.getLong(2);
        return reader;
    }

    public boolean getHasMore() {
        return this.hasMore;
    }

    public long getNextTimeTag() {
        return this.nextTimeTag;
    }
}
