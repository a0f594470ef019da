/*
 * Builds the clear-history request from its constructor arguments plus a sync flag set later.
 * packRequest writes them all into one property, and the service id depends on the V2 choice.
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 清空会话的云端历史消息（命令 12），回包为 TimestampResponse。
 * 字段：1 会话对方或群 id，0 会话类型，2 是否删除漫游，3 是否在线同步，4 服务端扩展，5 是否同步到其他端
 */
public class ClearHistoryRequest extends ProtocolRequest {

    private final String targetId;
    private final SessionTypeEnum sessionType;
    private final boolean deleteRoam;
    private final boolean onlineSync;
    private final String serverExtension;
    /**
     * Not final and set after construction; it defaults to false, so tag 5 is written as 0 unless
     * setSyncEnabled(true) is called before packing.
     */
    private boolean syncEnabled;

    public ClearHistoryRequest(String targetId, SessionTypeEnum sessionType, boolean deleteRoam, boolean onlineSync, String serverExtension) {
        this.targetId = targetId;
        this.sessionType = sessionType;
        this.deleteRoam = deleteRoam;
        this.onlineSync = onlineSync;
        this.serverExtension = serverExtension;
    }

    /**
     * 清空是否同步到本帐号的其他端
     */
    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    @Override
    public PacketWriter packRequest() {
        Property property = new Property();
        property.put(0, sessionType.getValue());
        property.put(1, targetId);
        // Booleans are written as 1 or 0; for example, deleteRoam true and onlineSync false give
        // tag 2 = 1 and tag 3 = 0.
        property.put(2, deleteRoam ? 1 : 0);
        property.put(3, onlineSync ? 1 : 0);
        // Tag 4 is left out entirely when there is no server extension, while tag 5 is always
        // written.
        if (serverExtension != null) {
            property.put(4, serverExtension);
        }
        property.put(5, syncEnabled ? 1 : 0);
        return new PacketWriter().put(property);
    }

    @Override
    public byte getServiceId() {
        // The service id follows isV2, so setV2 must be called before the header is first built
        // and cached.
        return ProtocolCodec.chooseCode30Or7(isV2());
    }

    @Override
    public byte getCommandId() {
        return 12;
    }
}
