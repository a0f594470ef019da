/*
 * Builds the packet for adding a collect record. The constructor stores the type, key, value and
 * extra, and packRequest writes them as one Property at tags 2 to 5 and logs it. getServiceId and
 * getCommandId give the ids that identify the request.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 新增自定义用户资源记录
 */
public class AddCollectRequest extends ProtocolRequest {

    /**
     * Written at tag 2. The three strings follow at tags 3, 4 and 5 in declaration order, and put
     * is called for each one with no null check.
     */
    private final int collectType;
    private final String collectKey;
    private final String collectValue;
    private final String collectExtra;

    public AddCollectRequest(int collectType, String collectKey, String collectValue, String collectExtra) {
        this.collectType = collectType;
        this.collectKey = collectKey;
        this.collectValue = collectValue;
        this.collectExtra = collectExtra;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property propertyBuffer = new Property();
        propertyBuffer.put(2, collectType);
        propertyBuffer.put(3, collectKey);
        propertyBuffer.put(4, collectValue);
        propertyBuffer.put(5, collectExtra);
        packetWriter.put(propertyBuffer);
        Logger.logProtocol("************ AddCollectRequest begin ****************");
        // The property is logged under the same service and command ids the request reports, so
        // the log entry can be matched to the packet that is sent.
        Logger.logProperty(getServiceId(), getCommandId(), "property", propertyBuffer);
        Logger.logProtocol("************ AddCollectRequest end ****************");
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    @Override
    public byte getCommandId() {
        // Each concrete request class in this package returns a different command id, and the
        // service id is shared.
        return 8;
    }
}
