/*
 * Builds a query for messages in a thread. Each constructor resolves the thread root's key, the
 * session type, an excluded server id, a limit, a direction and a time window. packRequest writes
 * the root key Property, then the history Property, and logs both. persist is the only mutable
 * field; it is not sent and is accessed through isPersist and setPersist.
 */
package com.netease.nimlib.biz.request2;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.msg.model.MsgThreadOption;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.QueryThreadTalkHistoryOption;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * desc   : 协议包定义
 */
public class ThreadHistoryRequest extends ProtocolRequest {

    //消息头
    private final String fromAccount;
    private final String toAccount;
    private final long time;
    private final long serverId;
    private final String uuid;

    //消息信息
    private final SessionTypeEnum sessionType;

    /**
     * Sent at tag 3. With an IMMessageImpl anchor it is the anchor's own server id; with a
     * MessageKey it comes from the option.
     */
    private final long excludeServerId;

    //时间
    private final int limit;
    private final boolean queryNew;
    private final long fromTime;
    private final long toTime;

    private boolean persist;

    public ThreadHistoryRequest(IMMessageImpl anchor,
                                long beginTime,
                                long endTime,
                                int limit,
                                QueryDirectionEnum direction,
                                boolean persist,
                                String conversationId) {
        // If the anchor is itself a thread root, its own key is used. Otherwise the root's key is
        // read from its thread option, so in both cases the header names the root.
        if (anchor.isThread()) {
            fromAccount = anchor.getFromAccount();
            toAccount = SessionUtil.getToAccount(anchor, AccountInfo.getAccount());
            time = anchor.getTime();
            serverId = anchor.getServerId();
            uuid = anchor.getUuid();
        } else {
            MsgThreadOption option = anchor.getThreadOption();
            fromAccount = option.getThreadMsgFromAccount();
            toAccount = option.getThreadMsgToAccount();
            time = option.getThreadMsgTime();
            serverId = option.getThreadMsgIdServer();
            uuid = option.getThreadMsgIdClient();
        }

        sessionType = anchor.getSessionType();
        excludeServerId = anchor.getServerId();
        this.limit = limit;
        // Any direction other than QUERY_NEW is treated as querying older messages.
        this.queryNew = direction == QueryDirectionEnum.QUERY_NEW;
        // The anchor time bounds one side of the window. For newer messages, the window runs from
        // the anchor time to endTime: an anchor of 1000 and an endTime of 2000 give 1000 to 2000.
        // For older messages, it runs from beginTime to the anchor time.
        this.fromTime = queryNew ? anchor.getTime() : beginTime;
        this.toTime = queryNew ? endTime : anchor.getTime();
        this.persist = persist;
    }

    /**
     * The key fields come straight from messageKey, with no root lookup. The window, exclusion,
     * limit, direction and persist come from option.
     */
    public ThreadHistoryRequest(MessageKey messageKey, QueryThreadTalkHistoryOption option) {
        fromAccount = messageKey.getFromAccount();
        toAccount = messageKey.getToAccount();
        time = messageKey.getTime();
        serverId = messageKey.getServerId();
        uuid = messageKey.getUuid();

        sessionType = messageKey.getSessionType();
        excludeServerId = option.getExcludeMessageServerId();
        limit = option.getLimit();
        queryNew = option.getDirection() == QueryDirectionEnum.QUERY_NEW;
        fromTime = option.getFromTime();
        toTime = option.getToTime();
        persist = option.isPersist();
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        Property propertyBufferMsg = new Property();
        // Tag 0 is skipped when sessionType is null. The other header fields are always put.
        if (sessionType != null) {
            propertyBufferMsg.put(0, sessionType.getValue());
        }
        propertyBufferMsg.put(2, fromAccount);
        propertyBufferMsg.put(1, toAccount);
        propertyBufferMsg.put(7, time);
        propertyBufferMsg.put(12, serverId);
        propertyBufferMsg.put(11, uuid);
        packetWriter.put(propertyBufferMsg);

        Property propertyBufferHistory = new Property();
        // A time of 0 or less leaves its tag out, so a non-positive bound is not sent.
        if (fromTime > 0) {
            propertyBufferHistory.put(1, fromTime);
        }
        if (toTime > 0) {
            propertyBufferHistory.put(2, toTime);
        }
        // Tags 3 to 5 are always written. Direction is sent as 1 for newer and 0 for older.
        propertyBufferHistory.put(3, excludeServerId);
        propertyBufferHistory.put(4, limit);
        propertyBufferHistory.put(5, queryNew ? 1 : 0);
        packetWriter.put(propertyBufferHistory);

        // Both Properties are logged under this request's service and command ids, between begin
        // and end banners.
        Logger.logProtocol("************ QueryThreadTalkHistoryRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "propertyMsg", propertyBufferMsg);
        Logger.logProperty(getServiceId(), getCommandId(), "propertyHistory", propertyBufferHistory);
        Logger.logProtocol("************ QueryThreadTalkHistoryRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    public boolean isPersist() {
        return persist;
    }

    public void setPersist(boolean persist) {
        this.persist = persist;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
