/*
 * Builds a request that attaches an extension to one message, with optional sender fields and an
 * extras map. The message comes either from a ReceiptMessage or from a LegacyMessageRefer,
 * depending on which public constructor is used. Both constructors delegate to a private one that
 * leaves the other source null. packRequest writes two Properties in order: the message header,
 * then the extension body. getClientMsgId, getTime and getExtension expose the stored values.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.message.impl.LegacyMessageRefer;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.Map;

public class ConversationMessageRequest extends ProtocolRequest {

    private final ReceiptMessage message;
    private final LegacyMessageRefer chatMessage;
    private final long time;
    private final String extension;
    private final boolean hasExtras;
    private final boolean silent;
    private final String senderName;
    private final String senderExt;
    private final Map<String, Object> extras;
    private final String conversationId;

    /**
     * Private, so callers go through the public constructors, which set at most one of message and
     * chatMessage and pass null for the other.
     */
    private ConversationMessageRequest(ReceiptMessage message,
                                      LegacyMessageRefer chatMessage,
                                      long time,
                                      String extension,
                                      boolean hasExtras,
                                      boolean silent,
                                      String senderName,
                                      String senderExt,
                                      Map<String, Object> extras,
                                      String conversationId) {
        this.message = message;
        this.chatMessage = chatMessage;
        this.time = time;
        this.extension = extension;
        this.hasExtras = hasExtras;
        this.silent = silent;
        this.senderName = senderName;
        this.senderExt = senderExt;
        this.extras = extras;
        this.conversationId = conversationId;
    }

    public ConversationMessageRequest(
            ReceiptMessage message,
            long time,
            String extension,
            boolean hasExtras,
            boolean silent,
            String senderName,
            String senderExt,
            Map<String, Object> extras,
            String conversationId) {
        // ReceiptMessage form. chatMessage stays null, so packRequest reads the header from
        // message, and the sender fields and extras take effect only when hasExtras is true.
        this(message, null, time, extension, hasExtras, silent, senderName, senderExt, extras, conversationId);
    }

    public ConversationMessageRequest(long time,
                                      String extension,
                                      String conversationId,
                                      LegacyMessageRefer chatMessage) {
        // LegacyMessageRefer form. hasExtras and silent are false, so packRequest writes 0 at tags
        // 5 and 6 and skips tags 7 to 9.
        this(null, chatMessage, time, extension, false, false, null, null, null, conversationId);
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property propertyBuffer = new Property();

        // 聊天消息头
        if (message != null) {
            // The conversation type is sent as the decimal string of its numeric value, so a value
            // of 1 is written as "1".
            propertyBuffer.put(0, String.valueOf(message.getConversationTypeV1().getValue()));
            propertyBuffer.put(2, message.getSenderId());
            propertyBuffer.put(1, SessionUtil.getToAccount(message, AccountInfo.getAccount()));
            propertyBuffer.put(7, message.getCreateTime());
            propertyBuffer.put(12, message.getServerIdV1());
            propertyBuffer.put(11, message.getMessageClientId());
        } else if (chatMessage != null) {
            propertyBuffer.put(0, String.valueOf(chatMessage.getConversationTypeV1().getValue()));
            propertyBuffer.put(2, chatMessage.getSenderId());
            propertyBuffer.put(1, chatMessage.getReceiverId());
            propertyBuffer.put(7, chatMessage.getCreateTime());
            propertyBuffer.put(12, chatMessage.getServerId());
            propertyBuffer.put(11, chatMessage.getMessageClientId());
        }
        packetWriter.put(propertyBuffer);

        Property subPropertyBuffer = new Property();
        // 消息扩展请求头
        subPropertyBuffer.put(2, time);
        if (extension != null) {
            subPropertyBuffer.put(4, extension);
        }
        subPropertyBuffer.put(5, hasExtras ? 1 : 0); // 是否有扩展
        subPropertyBuffer.put(6, silent ? 1 : 0); // 是否静默
        // 消息附加字段
        if (hasExtras) {
            if (senderName != null) {
                subPropertyBuffer.put(7, senderName);
            }
            if (senderExt != null) {
                subPropertyBuffer.put(8, senderExt);
            }
            if (extras != null) {
                // The map is turned into a JSON string by ExtensionCodec before it is written at
                // tag 9.
                subPropertyBuffer.put(9, ExtensionCodec.toJsonString(extras));
            }
        }
        packetWriter.put(subPropertyBuffer);
        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    /**
     * Returns the client id from whichever source is set, checking message first. Returns an empty
     * string when neither source is set.
     */
    public String getClientMsgId() {
        if (message != null) {
            return message.getMessageClientId();
        } else if (chatMessage != null) {
            return chatMessage.getMessageClientId();
        }
        return "";
    }

    public long getTime() {
        return time;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
