/*
 * Builds a tag-wide temporary mute or unmute as one keyed Property. The tag, time and mute state
 * are always set; the notify extension and extension are set only when non-empty. The property is
 * then written as the body and logged.
 */
package com.netease.nimlib.chatroom.request;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 按标签临时禁言请求
 */
public class TagTemporaryMuteRequest extends RoomRequest {
    private String tag;
    private long time;
    private boolean mute;
    private String notifyExtension;
    private String extension;

    public TagTemporaryMuteRequest(String tag, long time, boolean mute, String notifyExtension, String extension) {
        super();
        this.tag = tag;
        this.time = time;
        this.mute = mute;
        this.notifyExtension = notifyExtension;
        this.extension = extension;
    }

    @Override
    public PacketWriter packRequest() {
        Property property = new Property();
        property.putString(1, tag);
        property.putLong(2, time);
        // The boolean is sent as an int: 1 for mute, 0 for unmute.
        property.putInt(3, mute ? 1 : 0);
        // An empty or null extension leaves its key absent rather than writing an empty string.
        // For example, notifyExtension "" with extension "x" yields keys 1, 2, 3 and 5.
        if (!TextUtils.isEmpty(notifyExtension)) {
            property.putString(4, notifyExtension);
        }
        if (!TextUtils.isEmpty(extension)) {
            property.putString(5, extension);
        }

        PacketWriter packet = new PacketWriter();
        packet.putProperty(property);

        Logger.logLine("************ TagTemporaryMuteRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ TagTemporaryMuteRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 30;
    }
}
