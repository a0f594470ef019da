/*
 * Reports the app's foreground or background state with a badge count, packed as a boolean and
 * then an int. Unlike the other misc requests here, service id 0x03 and command 0x02 are
 * hard-coded rather than resolved from a service key.
 */
package com.netease.nimlib.biz.misc;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class UpdateAppStatusRequest extends ProtocolRequest {

    protected boolean background;
    protected int badge;

    public UpdateAppStatusRequest(boolean background) {
        this.background = background;
        // This constructor always sets the badge to 0; because the field is protected, a subclass
        // can set another value before toPacket.
        this.badge = 0;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packet = new PacketWriter();
        packet.putBoolean(background);
        packet.putInt(badge);
        Logger.logLine("************ UpdateAppStatusRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "isBackground = " + background);
        Logger.logRequest(getServiceId(), getCommandId(), "badge = " + badge);
        Logger.logLine("************ UpdateAppStatusRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x03;
    }

    @Override
    public byte getCommandId() {
        return 0x02;
    }
}
