/*
 * Sends a list of id ranges as a Property list, one Property per Pair, with the first value at tag
 * 1 and the second at tag 6. getRanges returns the stored list.
 */
package com.netease.nimlib.biz.request2;

import android.util.Pair;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.ArrayList;
import java.util.List;

public class MessageIdRangeRequest extends ProtocolRequest {

    private final List<Pair<Long, Long>> ranges;

    public MessageIdRangeRequest(List<Pair<Long, Long>> ranges) {
        // A null list is replaced by an empty one, so packRequest and getRanges never see null,
        // and an empty Property list is written.
        this.ranges = ranges != null ? ranges : new ArrayList<Pair<Long, Long>>(0);
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        List<Property> children = new ArrayList<>(ranges.size());
        for (Pair<Long, Long> pair : ranges) {
            Property propertyBuffer = new Property();
            // For a pair (100, 200), tag 1 gets 100 and tag 6 gets 200.
            propertyBuffer.put(1, pair.first);
            propertyBuffer.put(6, pair.second);
            children.add(propertyBuffer);
        }
        PacketUtils.putPropertyList(packetWriter, children);
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    public List<Pair<Long, Long>> getRanges() {
        return ranges;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
