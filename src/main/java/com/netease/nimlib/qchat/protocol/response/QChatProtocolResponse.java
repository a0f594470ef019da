/*
 * A generic response whose body is a single property table, read in parseBody and exposed through
 * getProperty.
 */
package com.netease.nimlib.qchat.protocol.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 圈组其他服务（27）的回包：包体为一个属性表
 */
public class QChatProtocolResponse extends BaseResponse {

    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // An empty body yields an empty Property rather than null, so getProperty is non-null once
        // parseBody has run.
        property = reader.available() > 0 ? reader.readProperty() : new Property();
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatProtocolResponse code = " + getStatusCode());
        }
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
