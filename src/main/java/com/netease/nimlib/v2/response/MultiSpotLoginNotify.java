/*
 * Decodes a notification about other login clients: a change type read as an int, then a counted
 * list of client properties, each parsed into V2NIMLoginClientImpl. An unrecognized change type
 * ends parsing early.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.v2.auth.impl.V2NIMLoginClientImpl;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(service = 26, command = "10")
public class MultiSpotLoginNotify extends BaseResponse {

    private V2NIMLoginClientChange loginClientChange;

    /**
     * Created with the object and appended to during parsing; it stays empty if parsing stops at
     * an unknown change type.
     */
    private final List<V2NIMLoginClientImpl> clients = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        V2NIMLoginClientChange clientChange = V2NIMLoginClientChange.typeOfValue(reader.readInt());
        // When typeOfValue returns null, a warning is logged and the client list is not read,
        // leaving loginClientChange null.
        if (clientChange == null) {
            Logger.warn("V2MultiSpotLoginNotify", "loginClientChange null");
            return null;
        }
        loginClientChange = clientChange;
        int length = reader.readSize();
        for (int i = 0; i < length; i++) {
            Property clientProperty = new Property();
            reader.readInto(clientProperty);
            clients.add(V2NIMLoginClientImpl.parse(clientProperty));
        }
        return null;
    }

    public V2NIMLoginClientChange getLoginClientChange() {
        return loginClientChange;
    }

    public List<V2NIMLoginClientImpl> getClients() {
        return clients;
    }
}
