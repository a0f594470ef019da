/*
 * Collects conversation ids one at a time through addConversation, then packs them as a string
 * list followed by a property carrying the sync flag. isEmpty lets a caller skip sending when
 * nothing was added.
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除云端会话（会话服务命令 14）：会话 id 列表（"p2p|帐号" 等，见 ExtensionCodec.buildSessionId），
 * 之后是同步标记属性（tag 1：是否多端同步）
 */
public class DeleteConversationsRequest extends ProtocolRequest {

    /**
     * Kept in insertion order and not deduplicated, so adding the same conversation twice sends
     * its id twice.
     */
    private final List<String> sessionIds = new ArrayList<>();

    private boolean syncEnabled;

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public void addConversation(String targetId, SessionTypeEnum sessionType) {
        sessionIds.add(ExtensionCodec.buildSessionId(sessionType, targetId));
    }

    public boolean isEmpty() {
        return sessionIds.isEmpty();
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.putStringList(sessionIds);
        Property property = new Property();
        // The flag defaults to false and is written as 0 unless setSyncEnabled(true) is called
        // before packing.
        property.put(1, syncEnabled ? 1 : 0);
        writer.put(property);
        return writer;
    }

    @Override
    public byte getServiceId() {
        // The service id follows the protocol type, so the V2 choice has to be made before the
        // header is first built.
        return ProtocolCodec.getSessionServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 14;
    }
}
