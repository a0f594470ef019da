/*
 * Asks for the messages of a thread through service 24, command 101, given any message in it. The
 * constructor copies the identifying fields of the thread root: from the message itself when it is
 * the root, otherwise from its thread reference. packRequest then writes two Properties in order,
 * first the root reference and then the query options, and logs both.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQueryOption;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import com.netease.nimlib.sdk.qchat.param.QChatGetThreadMessagesParam;

public class QChatGetThreadMessagesRequest extends ProtocolRequest {

    /**
     * This field and channelId always come from the message itself, even for a reply, while the
     * four fields below come from the root.
     */
    private final long serverId;

    private final long channelId;

    private final String fromAccount;

    private final long time;

    private final long msgIdServer;

    private final String uuid;

    /**
     * Read only in packRequest, where each option that is null is left out.
     */
    private final QChatMessageQueryOption queryOption;

    public QChatGetThreadMessagesRequest(QChatGetThreadMessagesParam param) {
        QChatMessage message = param.getMessage();
        this.serverId = message.getQChatServerId();
        this.channelId = message.getQChatChannelId();
        if (message.isRootThread()) {
            this.fromAccount = message.getFromAccount();
            this.time = message.getTime();
            this.msgIdServer = message.getMsgIdServer();
            this.uuid = message.getUuid();
        } else {
            // A reply points at its thread root through the thread reference
            QChatMessageRefer refer = message.getThreadRefer();
            this.fromAccount = refer.getFromAccount();
            this.time = refer.getTime();
            this.msgIdServer = refer.getMsgIdServer();
            this.uuid = refer.getUuid();
        }
        this.queryOption = param.getMessageQueryOption();
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 101;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        Logger.logLine("************ QChatGetThreadMessagesRequest begin ****************");

        // The root reference is written before the options; swapping the two put calls on the
        // writer would change the field order in the packet.
        Property msgRefer = new Property();
        msgRefer.put(1, serverId);
        msgRefer.put(2, channelId);
        msgRefer.put(3, fromAccount);
        msgRefer.put(7, time);
        msgRefer.put(14, msgIdServer);
        msgRefer.put(13, uuid);

        packetWriter.put(msgRefer);

        // Options start empty and gain a key only for each non-null getter, so an option object
        // with every value null still writes an empty Property as the second field.
        Property queryOption = new Property();
        Long fromTime = this.queryOption.getFromTime();
        if (fromTime != null) {
            queryOption.put(1, fromTime);
        }
        Long toTime = this.queryOption.getToTime();
        if (toTime != null) {
            queryOption.put(2, toTime);
        }
        Long excludeMessageId = this.queryOption.getExcludeMessageId();
        if (excludeMessageId != null) {
            queryOption.put(3, excludeMessageId);
        }
        Integer limit = this.queryOption.getLimit();
        if (limit != null) {
            queryOption.put(4, limit);
        }
        Boolean isReverse = this.queryOption.isReverse();
        if (isReverse != null) {
            // The Boolean is sent as a number: true becomes 1 and false becomes 0, while null
            // sends nothing.
            queryOption.put(5, isReverse ? 1 : 0);
        }

        packetWriter.put(queryOption);

        Logger.logRequest(getServiceId(), getCommandId(), "thread", msgRefer);
        Logger.logRequest(getServiceId(), getCommandId(), "QChatQueryThreadMsgHistoryTag", queryOption);
        Logger.logLine("************ QChatGetThreadMessagesRequest end ****************");
        return packetWriter;
    }
}
