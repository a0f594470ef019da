/*
 * Builds a session query packet in one Property from optional time bounds, a mode, a flag and an
 * optional maximum count. persistent and silent are not written. They stay on the request and are
 * read through isPersistent and isSilent.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SessionSettingRequest extends ProtocolRequest {

    private final Long beginTime;
    private final Long endTime;
    private final Long anchorTime;
    private final int mode;
    private final boolean flag;
    private final Integer maxCount;
    private final boolean persistent;
    private final boolean silent;

    public SessionSettingRequest(Long beginTime,
                                 Long endTime,
                                 Long anchorTime,
                                 int mode,
                                 boolean flag,
                                 Integer maxCount,
                                 boolean persistent,
                                 boolean silent) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.anchorTime = anchorTime;
        this.mode = mode;
        this.flag = flag;
        this.maxCount = maxCount;
        this.persistent = persistent;
        this.silent = silent;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property propertyBuffer = new Property();
        // The three Long bounds may be null. A null bound leaves its tag out entirely instead of
        // sending 0.
        if (beginTime != null) {
            propertyBuffer.put(1, beginTime);
        }
        if (endTime != null) {
            propertyBuffer.put(2, endTime);
        }
        if (anchorTime != null) {
            propertyBuffer.put(3, anchorTime);
        }
        propertyBuffer.put(4, mode);
        // mode is always written, and flag is sent as 1 or 0.
        propertyBuffer.put(5, this.flag ? 1 : 0);
        // A null maxCount or a value of 0 both leave tag 6 out; for example, 50 is written and 0
        // is not. The null check comes first so that null is never unboxed in the comparison.
        if (maxCount != null && maxCount != 0) {
            propertyBuffer.put(6, maxCount);
        }
        packetWriter.put(propertyBuffer);
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isSilent() {
        return silent;
    }

    @Override
    public byte getCommandId() {
        return 11;
    }
}
