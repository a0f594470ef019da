/*
 * Stores every query setting in the constructor and turns them into one property map in
 * packRequest, so no value is checked until packing. Getters expose the session and the ordering
 * and persistence flags to code holding the request. The service number comes from
 * ProtocolCodec.chooseCode30Or7, fed with the V2 flag.
 */
package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询云端历史消息（命令 6），回包为 MsgListResponse。字段：
 * 0 会话类型，1 会话对方或群 id，2 起始时间，3 结束时间，4 锚点消息服务端 id，5 条数，6 是否升序，
 * 7 是否存入本地，8 消息类型 JSON 数组，9 是否只查类型外的消息，10 扩展，11 是否包含被删除的消息
 */
public class GetMessageHistoryRequest extends ProtocolRequest {

    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long fromTime;
    private final long toTime;
    private final long anchorServerId;
    private final int limit;
    private final boolean asc;
    private final boolean persist;
    private final MsgTypeEnum[] msgTypes;
    private final boolean excludeTypes;
    private final String extension;
    private final boolean includeDeleted;

    /**
     * Only assigns fields. Null or out-of-range values surface later, in packRequest or on the
     * server.
     */
    public GetMessageHistoryRequest(String sessionId, SessionTypeEnum sessionType, long fromTime, long toTime, long anchorServerId,
                                    int limit, boolean asc, boolean persist, MsgTypeEnum[] msgTypes, boolean excludeTypes,
                                    String extension, boolean includeDeleted) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.anchorServerId = anchorServerId;
        this.limit = limit;
        this.asc = asc;
        this.persist = persist;
        this.msgTypes = msgTypes;
        this.excludeTypes = excludeTypes;
        this.extension = extension;
        this.includeDeleted = includeDeleted;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public boolean isAsc() {
        return asc;
    }

    public boolean isPersist() {
        return persist;
    }

    @Override
    public PacketWriter packRequest() {
        Property property = new Property();
        // sessionType must be non-null here, because getValue is called on it directly.
        property.put(0, sessionType.getValue());
        property.put(1, sessionId);
        property.put(2, fromTime);
        property.put(3, toTime);
        property.put(4, anchorServerId);
        property.put(5, limit);
        // Booleans go out as integers: asc true writes tag 6 = 1 and false writes 0. Tags 7, 9 and
        // 11 use the same encoding.
        property.put(6, asc ? 1 : 0);
        property.put(7, persist ? 1 : 0);
        // Tags 8 and 9 are written only together. A null type array omits both, while an empty
        // array still writes an empty JSON list and the exclude flag. For two types with values a
        // and b, tag 8 holds the JSON form of the list [a, b].
        if (msgTypes != null) {
            List<Integer> types = new ArrayList<>();
            for (MsgTypeEnum type : msgTypes) {
                types.add(type.getValue());
            }
            property.put(8, JsonUtils.toJson(types));
            property.put(9, excludeTypes ? 1 : 0);
        }
        // A null extension leaves tag 10 out entirely rather than sending an empty value.
        if (extension != null) {
            property.put(10, extension);
        }
        // Written unconditionally, unlike tags 8 to 10, so the flag is always in the body.
        property.put(11, includeDeleted ? 1 : 0);
        return new PacketWriter().put(property);
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.chooseCode30Or7(isV2());
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
