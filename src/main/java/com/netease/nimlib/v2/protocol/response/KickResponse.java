/*
 * Decodes a kick notice from one property into a reason, a description, the kicking client type
 * and a custom type, which the getters expose. Until parseBody runs, the fields stay null or 0.
 */
package com.netease.nimlib.v2.protocol.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMKickedOfflineReason;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;

/**
 * 被踢下线的通知（服务 26，命令 6）：tag 1 原因，2 原因描述，3 踢人端的客户端类型，4 其自定义客户端类型。
 * 踢掉其他端的回包（命令 4）同用此类，没有包体。
 */
@ResponseInfo(service = 26, command = {"4", "6"})
public class KickResponse extends BaseResponse {

    // Together with COMMAND_KICKED, this identifies the kick notice; command 4 has no constant
    // here.
    public static final byte SERVICE_ID = 26;

    public static final byte COMMAND_KICKED = 6;

    private V2NIMKickedOfflineReason reason;

    private String reasonDesc;

    private V2NIMLoginClientType clientType;

    private int customClientType;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);
        // Tags 1 and 3 are read as integers and mapped through typeOfValue; what an unknown number
        // maps to depends on each enum.
        reason = V2NIMKickedOfflineReason.typeOfValue(property.getInteger(1));
        reasonDesc = property.getString(2);
        clientType = V2NIMLoginClientType.typeOfValue(property.getInteger(3));
        // The custom type is kept as a raw int and not mapped.
        customClientType = property.getInteger(4);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "property", property);
        }
        return null;
    }

    public V2NIMKickedOfflineReason getReason() {
        return reason;
    }

    public String getReasonDesc() {
        return reasonDesc;
    }

    public V2NIMLoginClientType getClientType() {
        return clientType;
    }

    public int getCustomClientType() {
        return customClientType;
    }
}
