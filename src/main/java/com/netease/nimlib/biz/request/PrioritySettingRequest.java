/*
 * Sends a label, a start and end time, an extra string, a priority and an enabled flag as command
 * 0x8, writing the values by position rather than as tagged properties.
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class PrioritySettingRequest extends ProtocolRequest {

    private String label;
    private long startTime;
    private long endTime;
    private String extra;
    private int priority;
    private boolean enabled;

    public PrioritySettingRequest(String label, long startTime, long endTime, String extra, int priority, boolean enabled) {
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
        this.extra = extra;
        this.priority = priority;
        this.enabled = enabled;
        // 限制在 0 ~ 100 之间
        this.priority = Math.max(0, priority);
        this.priority = Math.min(100, this.priority);
    }

    @Override
    public PacketWriter toPacket() {
        // The values carry no tags, so their order is the format: label, start, end, extra,
        // priority, enabled. Inserting or reordering a put shifts how every later value is read.
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(label);
        packetWriter.put(startTime);
        packetWriter.put(endTime);
        packetWriter.put(extra);
        packetWriter.put(priority);
        packetWriter.put(enabled);
        return packetWriter;
    }

    @Override
    public byte getType() {
        return ProtocolCodec.chooseCode30Or7(isV2());
    }

    @Override
    public byte getCommandId() {
        return COMMAND_ID;
    }

    public static final byte COMMAND_ID = 0x8;
}
