/*
 * Rejects an account's application to join a server through service 24, command 41. packRequest
 * writes positional fields in order: the server id, the account id, the postscript and, when
 * present, the payload, then logs each value.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatRejectServerApplyRequest extends ProtocolRequest {


    private final long serverId;

    private final String accid;

    /**
     * May be null; packRequest still writes a string for it, so the payload, when sent, is always
     * the fourth field.
     */
    private String postscript;

    private Property payload;

    public QChatRejectServerApplyRequest(long serverId, String accid, String postscript, Property payload) {
        this.serverId = serverId;
        this.accid = accid;
        this.postscript = postscript;
        this.payload = payload;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 41;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        packetWriter.put(serverId);
        packetWriter.put(accid);
        // A null postscript is sent as an empty string while the log still shows null; for example
        // a null postscript and no payload writes three fields.
        if (postscript == null) {
            packetWriter.put("");
        } else {
            packetWriter.put(postscript);
        }

        if (payload != null) {
            packetWriter.put(payload);
        }


        Logger.logLine("************ QChatRejectServerApplyRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        Logger.logRequest(getServiceId(), getCommandId(), "accid = " + accid);
        Logger.logRequest(getServiceId(), getCommandId(), "postscript = " + postscript);
        Logger.logRequest(getServiceId(), getCommandId(), "property = " + payload);
        Logger.logLine("************ QChatRejectServerApplyRequest end ****************");
        return packetWriter;
    }


}
