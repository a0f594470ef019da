/*
 * Decodes a session sync reply as an auth response: one property for the current login client,
 * then a counted list of other clients. The parsed current client is exposed both as the
 * LoginClientInfo for getLoginInfo and as the session. The reader itself is kept for getPacket.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.LoginClientInfo;
import com.netease.nimlib.push.auth.response.AuthResponse;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.auth.impl.V2NIMLoginClientImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ResponseInfo(service = 26, command = "2")
public class SessionSyncResult extends AuthResponse implements Serializable {

    /**
     * Transient, so the kept reader is left out when this Serializable object is serialized.
     */
    private transient PacketReader packet;

    private LoginClientInfo info;

    private V2NIMLoginClientImpl session;

    private List<V2NIMLoginClientImpl> syncList;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        this.packet = packetReader;
        Property property = new Property();
        packetReader.readInto(property);
        // One parsed object fills both fields, so getLoginInfo and getSession return the same
        // instance.
        this.info = this.session = V2NIMLoginClientImpl.parse(property);
        int size = packetReader.readSize();
        List<V2NIMLoginClientImpl> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Property item = new Property();
            packetReader.readInto(item);
            list.add(V2NIMLoginClientImpl.parse(item));
        }
        this.syncList = list;
        return null;
    }

    @Override
    public PacketReader getPacket() {
        return packet;
    }

    @Override
    public LoginClientInfo getLoginInfo() {
        return info;
    }

    public V2NIMLoginClientImpl getSession() {
        return session;
    }

    public List<V2NIMLoginClientImpl> getSyncList() {
        return syncList;
    }
}
