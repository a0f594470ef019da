/*
 * Builds the whole send-message Property once, in the constructor, from a ReceiptMessage and the
 * sender options, and toPacket only wraps it. The session type picks the value at tag 1, and
 * optional strings are added only when non-empty, with some falling back to fields of the message.
 * getPacket returns the same Property, so changes made through it affect what is sent.
 */
package com.netease.nimlib.biz.request;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 *  消息发送
 */
public class SendMessageRequest extends ProtocolRequest {

    private final ReceiptMessage conversation;

    private final Property packet;

    public SendMessageRequest(ReceiptMessage conversation, String sendNick, String pushTitle, String pushContent,
                              boolean needOpeanck, String clientAntiSpam, String antidata, String envauth, boolean needReceipt) {
        // isV2() is read during construction, at tag 4, so the fallback choice reflects its value
        // at that moment and not at send time.
        setNeedReceipt(needReceipt);
        this.conversation = conversation;
        packet = new Property();
        packet.put(0, conversation.getCreateTime());
        // P2P, Team and SUPER_TEAM map to 7, 8 and 12, and any other session type leaves tag 1
        // unset.
        if (conversation.getConversationTypeV1() == SessionTypeEnum.P2P) {
            packet.put(1, 7);
        } else if (conversation.getConversationTypeV1() == SessionTypeEnum.Team) {
            packet.put(1, 8);
        } else if (conversation.getConversationTypeV1() == SessionTypeEnum.SUPER_TEAM) {
            packet.put(1, 12);
        }
        packet.put(2, conversation.getReceiverId());
        // Tag 3 carries the nickname when one is given, and otherwise the sender id.
        if (!TextUtils.isEmpty(sendNick)) {
            packet.put(3, sendNick);
        } else {
            packet.put(3, conversation.getSenderId());
        }
        // clientAntiSpam takes priority at tag 4. Without it, the message text is copied only on
        // the non-V2 path, so on V2 tag 4 stays absent.
        if (!TextUtils.isEmpty(clientAntiSpam)) {
            packet.put(4, clientAntiSpam);

        } else {
            if (!isV2() && !TextUtils.isEmpty(conversation.getText())) {
                packet.put(4, getConversation().getText());
            }
        }
        if (!TextUtils.isEmpty(antidata)) {
            packet.put(5, antidata);
        }
        // Tags 11 and 10 are written whatever their values, unlike the optional strings.
        packet.put(11, conversation.getServerIdV1());
        packet.put(10, conversation.getMessageClientId());
        if (!TextUtils.isEmpty(pushTitle)) {
            packet.put(8, pushTitle);
        }
        if (!TextUtils.isEmpty(pushContent)) {
            packet.put(9, pushContent);
        }
        // The flag is always present at tag 109, as 1 or 0.
        packet.put(109, needOpeanck ? 1 : 0);
        // envauth overrides the message's env, and if both are empty, tag 21 is absent.
        if (!TextUtils.isEmpty(envauth)) {
            packet.put(21, envauth);
        } else {
            if (!TextUtils.isEmpty(conversation.getEnv())) {
                packet.put(21, conversation.getEnv());
            }
        }
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(packet);
        return packetWriter;
    }

    @Override
    public byte getType() {
        return ProtocolCodec.chooseCode30Or7(isV2());
    }

    @Override
    public byte getCommandId() {
        return COMMAND_ID;
    }

    public ReceiptMessage getConversation() {
        return conversation;
    }

    /**
     * This returns the live Property and not a copy, so edits made through it show up in the next
     * toPacket.
     */
    public Property getPacket() {
        return packet;
    }

    public static final byte COMMAND_ID = 0xd;
}
