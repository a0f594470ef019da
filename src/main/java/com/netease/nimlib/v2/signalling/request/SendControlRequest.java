/*
 * Packs a channel id, a control body and a server extension under keys 3, 11 and 20 in the
 * constructor. createPacket writes that Property into a new PacketWriter and logs it with service
 * id 18 and command id 10.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.request.BaseRequest;

/**
 * 发送信令控制协议请求
 */
public class SendControlRequest extends BaseRequest {

    private Property packet = null;

    /**
     * All three strings are stored as given, with no validation, so null or empty values reach the
     * Property unchanged.
     */
    public SendControlRequest(String channelId, String controlBody, String serverExtension) {
        packet = new Property();
        packet.put(3, channelId);
        packet.put(11, controlBody);
        packet.put(20, serverExtension);
    }

    @Override
    public PacketWriter createPacket() {
        PacketWriter packet = new PacketWriter();
        // The local writer shadows the field, so this. is needed to reach the stored Property.
        packet.put(this.packet);
        Logger.info("************ V2SendControlRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", this.packet);
        Logger.info("************ V2SendControlRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }
}
