/*
 * Builds an update of one queue element. The key, value and transient flag are always written; an
 * element account is added only when non-empty. All four values are logged.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.util.NimUtils;

public class UpdateQueueRequest extends RoomRequest {
    /**
     * All four fields are final and set once in the constructor, so repeated packing yields the
     * same fields.
     */
    private final String key;
    private final String value;
    private final boolean isTransient;
    private final String elementAccid;

    public UpdateQueueRequest(String key, String value, boolean isTransient, String elementAccid) {
        this.key = key;
        this.value = value;
        this.isTransient = isTransient;
        this.elementAccid = elementAccid;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        // The order of writes (key, value, flag, optional account) is the packet layout.
        packet.putString(key);
        packet.putString(value);
        packet.putBoolean(isTransient);
        // The cast picks the CharSequence overload of isNotEmpty. A null or empty elementAccid
        // leaves the packet ending after the transient flag.
        if (NimUtils.isNotEmpty((CharSequence) elementAccid)) {
            packet.putString(elementAccid);
        }
        Logger.logLine("************ UpdateQueueRequest begin ****************");
        Logger.logField(getServiceId(), getCommandId(), "key = " + key);
        Logger.logField(getServiceId(), getCommandId(), "value = " + value);
        Logger.logField(getServiceId(), getCommandId(), "isTransient = " + isTransient);
        // Prints elementAccid even when it was left out of the packet.
        Logger.logField(getServiceId(), getCommandId(), "elementAccid = " + elementAccid);
        Logger.logLine("************ UpdateQueueRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 20;
    }
}
