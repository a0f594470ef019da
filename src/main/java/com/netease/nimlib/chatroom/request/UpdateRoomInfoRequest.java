/*
 * Packs a room-info update as fields the server reads by position. packRequest writes them in a
 * fixed order, skips only the last one when it is absent, and then logs the main values between
 * begin and end marker lines.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 更新聊天室信息（命令 14）：依次为更新的字段、是否通知、通知扩展，反垃圾配置可无（为 null 时不写）
 */
public class UpdateRoomInfoRequest extends RoomRequest {
    private final Property roomInfo;
    private final boolean needNotify;
    private final String notifyExtension;
    /**
     * Optional; when null, the body ends after the notify extension.
     */
    private final Property antispam;

    public UpdateRoomInfoRequest(Property roomInfo, boolean needNotify, String notifyExtension, Property antispam) {
        this.roomInfo = roomInfo;
        this.needNotify = needNotify;
        this.notifyExtension = notifyExtension;
        this.antispam = antispam;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        packet.putProperty(roomInfo);
        packet.putBoolean(needNotify);
        // notifyExtension is passed to putString even when null; how null is encoded is up to
        // PacketWriter.
        packet.putString(notifyExtension);
        // Antispam is the last field, so leaving it out only shortens the body and leaves every
        // earlier position where it was.
        if (antispam != null) {
            packet.putProperty(antispam);
        }
        Logger.logLine("************ UpdateRoomInfoRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "roomInfo", roomInfo);
        Logger.logField(getServiceId(), getCommandId(), "needNotify = " + needNotify + ", notifyExtension = " + notifyExtension);
        Logger.logLine("************ UpdateRoomInfoRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 14;
    }
}
