/*
 * Reads a counted list of chunk properties and exposes them as SortedEntry objects. parseBody
 * reads an int count, then that many properties in order, keeps the raw properties and logs them
 * when a header exists. getChunks converts them only when called, so each call builds a new list.
 */
package com.netease.nimlib.biz.ai;

import com.netease.nimlib.ai.cache.SortedEntry;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(service = 6, command = "39")
public class GetAIStreamChunksResponse extends BaseResponse {
    private List<Property> chunks;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // A count of zero or below skips the loop and leaves an empty list, not null.
        int size = reader.readInt(); // Number of chunks
        this.chunks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Property r = PacketUtils.readProperty(reader); // Parse one chunk property
            chunks.add(r);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            Logger.printLine("************ GetAIStreamChunksResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "propertyList", chunks);
            Logger.printLine("************ GetAIStreamChunksResponse end ****************");
        }
        return null;
    }

    public List<SortedEntry> getChunks() {
        // Null here means parseBody has not run yet.
        if (chunks == null) {
            return null;
        }
        List<SortedEntry> entries = new ArrayList<>();
        for (Property property : chunks) {
            SortedEntry entry = SortedEntry.fromProperty(property);
            // Properties that SortedEntry.fromProperty cannot turn into an entry are dropped, so 5
            // chunks with 1 failed conversion give 4 entries.
            if (null != entry) {
                entries.add(entry);
            }
        }
        return entries;
    }

}
