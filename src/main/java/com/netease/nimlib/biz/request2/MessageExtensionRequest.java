/*
 * Builds a request that sets an extension on one ReceiptMessage, with optional sender name, avatar
 * and sender extension. The Map constructor converts the sender extension to JSON and delegates to
 * the String constructor, which stores every field. packRequest writes the message header
 * Property, then the extension Property. getMessage, getTime and getExtension expose the inputs.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.Map;

public class MessageExtensionRequest extends ProtocolRequest {

    private final ReceiptMessage message;
    private final long time;
    private final String extension;
    private final boolean hasExtras;
    private final boolean silent;
    private final String senderName;
    private final String senderAvatar;
    private final String senderExt;
    private final String conversationId;

    public MessageExtensionRequest(ReceiptMessage message,
                                   long time,
                                   String extension,
                                   boolean hasExtras,
                                   boolean silent,
                                   String senderName,
                                   String senderAvatar,
                                   Map<String, Object> senderExt,
                                   String conversationId) {
        // A null map stays null instead of becoming a JSON string, so packRequest then skips tag
        // 9.
        this(
                message,
                time,
                extension,
                hasExtras,
                silent,
                senderName,
                senderAvatar,
                senderExt != null ? ExtensionCodec.toJsonString(senderExt) : null,
                conversationId);
    }

    public MessageExtensionRequest(ReceiptMessage message,
                                   long time,
                                   String extension,
                                   boolean hasExtras,
                                   boolean silent,
                                   String senderName,
                                   String senderAvatar,
                                   String senderExt,
                                   String conversationId) {
        this.message = message;
        this.time = time;
        this.extension = extension;
        this.hasExtras = hasExtras;
        this.silent = silent;
        this.senderName = senderName;
        this.senderAvatar = senderAvatar;
        this.senderExt = senderExt;
        this.conversationId = conversationId;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property propertyBuffer = new Property();
        // 聊天消息头
        propertyBuffer.put(0, String.valueOf(message.getConversationTypeV1().getValue()));
        propertyBuffer.put(2, message.getSenderId());
        propertyBuffer.put(1, SessionUtil.getToAccount(message, AccountInfo.getAccount()));
        propertyBuffer.put(7, message.getCreateTime());
        propertyBuffer.put(12, message.getServerIdV1());
        propertyBuffer.put(11, message.getMessageClientId());
        packetWriter.put(propertyBuffer);

        Property subPropertyBuffer1 = new Property();
        // 消息扩展请求头
        subPropertyBuffer1.put(2, time);
        if (extension != null) {
            subPropertyBuffer1.put(4, extension);
        }
        subPropertyBuffer1.put(5, hasExtras ? 1 : 0); // 是否有扩展
        subPropertyBuffer1.put(6, silent ? 1 : 0); // 是否静默
        // 消息附加字段
        if (hasExtras) {
            if (senderName != null) {
                subPropertyBuffer1.put(7, senderName);
            }
            if (senderAvatar != null) {
                subPropertyBuffer1.put(8, senderAvatar);
            }
            if (senderExt != null) {
                subPropertyBuffer1.put(9, senderExt);
            }
        }
        packetWriter.put(subPropertyBuffer1);
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    public ReceiptMessage getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
