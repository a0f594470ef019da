/*
 * Builds the packet for a batch queue update. It writes a string-to-string map, a notify flag and
 * an optional notify extension, in that order, then logs each value.
 */
package com.netease.nimlib.chatroom.request;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.marshal.StrStrMap;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class BatchUpdateQueueRequest extends RoomRequest {
    private StrStrMap strStrMap;
    private boolean needNotify;
    private String notifyExt;

    /**
     * Values are stored as given; packRequest reads them each time it runs.
     */
    public BatchUpdateQueueRequest(StrStrMap strStrMap, boolean needNotify, String notifyExt) {
        this.strStrMap = strStrMap;
        this.needNotify = needNotify;
        this.notifyExt = notifyExt;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        // The write order of map, then boolean, then optional string is the packet layout.
        packet.putStrStrMap(strStrMap);
        packet.putBoolean(needNotify);
        // The extension is written only when non-empty. A null or empty value leaves the packet
        // ending after the notify flag.
        if (!TextUtils.isEmpty(notifyExt)) {
            packet.putString(notifyExt);
        }
        // Logging runs after packing and still prints notifyExt when it was left out of the
        // packet.
        Logger.logLine("************ BatchUpdateQueueRequest begin ****************");
        Logger.logField(getServiceId(), getCommandId(), "strStrMap = " + strStrMap);
        Logger.logField(getServiceId(), getCommandId(), "needNotify = " + needNotify);
        Logger.logField(getServiceId(), getCommandId(), "notifyExt = " + notifyExt);
        Logger.logLine("************ BatchUpdateQueueRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 26;
    }
}
