/*
 * Carries a caller-supplied property of time tags and writes it, with a log line, as the whole
 * body.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 登录数据同步（服务 5，命令 1）：包体为各类数据的时间标记（字段号见 SyncKeys.SyncTagType）；
 * 服务端先下发各类数据，最后以 SyncDataResponse 给出本次同步的时间标记
 */
public class SyncDataRequest extends ProtocolRequest {

    /**
     * Defaults to an empty property. setTimeTags stores the given reference as is, so changes made
     * to it before packing are also sent.
     */
    private Property timeTags = new Property();

    public void setTimeTags(Property timeTags) {
        this.timeTags = timeTags;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putProperty(timeTags);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "timeTags", timeTags);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 5;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
