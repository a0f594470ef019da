/*
 * Builds a keyword search request from either a legacy search config or V2 search params. Both
 * factories clamp negative times and limits to zero, map the sort order to 1 or 2 and turn V2
 * message types into MsgTypeEnum values, then pass everything to the constructor. toPacket encodes
 * the result as one tagged Property, with tags 1 to 6 always present and the list filters at tags
 * 7 to 11 added only when non-empty. Requests use command 0x1a, and the service type follows
 * isV2().
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.MsgFullKeywordSearchConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

public class FullKeywordSearchRequest extends ProtocolRequest {

    private final String keyword;

    private final long fromTime;

    private final long toTime;

    /**
     * The conversation limit from the config or params is clamped to at least 0 by both factories
     * and sent at tag 4.
     */
    private final int sessionLimit;

    private final int messageLimit;

    /** 排序：1 升序，2 降序 */
    private final int sortOrder;

    /**
     * Each filter list may be null or empty, and in either case toPacket leaves its tag out.
     */
    private final List<String> p2pList;

    private final List<String> teamList;

    private final List<String> senderList;

    private final List<MsgTypeEnum> msgTypeList;

    private final List<Integer> msgSubtypeList;

    /**
     * 参数转换
     *
     * @see #fromParams(V2NIMMessageSearchParams)
     */
    public static FullKeywordSearchRequest fromConfig(MsgFullKeywordSearchConfig config) {
        // A null config yields null rather than a request, so callers must check the result.
        if (config == null) {
            return null;
        }
        String keyword = NimUtils.normalize(config.getKeyword());
        // Negative values become 0. For example, a fromTime of -5 is sent as 0, while 1000 stays
        // 1000.
        long fromTime = Math.max(0, config.getFromTime());
        long toTime = Math.max(0, config.getToTime());
        int sessionLimit = Math.max(0, config.getSessionLimit());
        int messageLimit = Math.max(0, config.getMsgLimit());
        // A true isAsc gives 1 and false gives 2.
        int sortOrder = config.isAsc() ? 1 : 2;
        List<String> p2pList = config.getP2pList();
        List<String> teamList = config.getTeamList();
        List<String> senderList = config.getSenderList();
        List<MsgTypeEnum> msgTypeList = config.getMsgTypeList();
        List<Integer> msgSubtypeList = config.getMsgSubtypeList();
        return new FullKeywordSearchRequest(keyword, fromTime, toTime, sessionLimit, messageLimit, sortOrder, p2pList, teamList, senderList, msgTypeList, msgSubtypeList);
    }

    /**
     * 参数转换
     *
     * @see #fromConfig(MsgFullKeywordSearchConfig)
     */
    public static FullKeywordSearchRequest fromParams(V2NIMMessageSearchParams params) {
        // Unlike fromConfig, there is no null check, so params must be non-null or the first
        // getter throws NullPointerException.
        String keyword = NimUtils.normalize(params.getKeyword());
        long fromTime = Math.max(0, params.getBeginTime());
        long toTime = Math.max(0, params.getEndTime());
        int sessionLimit = Math.max(0, params.getConversationLimit());
        int messageLimit = Math.max(0, params.getMessageLimit());
        // Only DESC maps to 2, and every other value, including null, gives 1. fromConfig has the
        // opposite default, giving 2 unless isAsc is true.
        int sortOrder = params.getSortOrder() == V2NIMSortOrder.V2NIM_SORT_ORDER_DESC ? 2 : 1;
        List<String> p2pList = params.getP2pAccountIds();
        List<String> teamList = params.getTeamIds();
        List<String> senderList = params.getSenderAccountIds();
        // Each V2 message type is turned into the legacy enum by its numeric value, so toPacket
        // can encode both sources the same way.
        List<MsgTypeEnum> msgTypeList = CollectionUtils.transform(params.getMessageTypes(), new CollectionUtils.Transformer<V2NIMMessageType, MsgTypeEnum>() {
            @Override
            public MsgTypeEnum transform(V2NIMMessageType type) {
                return MsgTypeEnum.typeOfValue(type.getValue());
            }
        });
        List<Integer> msgSubtypeList = params.getMessageSubtypes();
        return new FullKeywordSearchRequest(keyword, fromTime, toTime, sessionLimit, messageLimit, sortOrder, p2pList, teamList, senderList, msgTypeList, msgSubtypeList);
    }

    /**
     * The constructor stores the arguments as given without clamping, because only the factories
     * clamp. Direct callers must pass non-negative values and a sort order of 1 or 2 themselves.
     */
    public FullKeywordSearchRequest(String keyword, long fromTime, long toTime, int sessionLimit, int messageLimit, int sortOrder, List<String> p2pList, List<String> teamList, List<String> senderList, List<MsgTypeEnum> msgTypeList, List<Integer> msgSubtypeList) {
        this.keyword = keyword;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.sessionLimit = sessionLimit;
        this.messageLimit = messageLimit;
        this.sortOrder = sortOrder;
        this.p2pList = p2pList;
        this.teamList = teamList;
        this.senderList = senderList;
        this.msgTypeList = msgTypeList;
        this.msgSubtypeList = msgSubtypeList;
    }

    @Override
    public PacketWriter toPacket() {
        Property packetReader = new Property();
        packetReader.put(1, keyword);
        packetReader.put(2, fromTime);
        packetReader.put(3, toTime);
        packetReader.put(4, sessionLimit);
        packetReader.put(5, messageLimit);
        packetReader.put(6, sortOrder);
        // Each list is joined with commas into one string. For example, a p2pList of [a, b] is
        // sent as "a,b" at tag 7.
        if (!CollectionUtils.isEmpty(p2pList)) {
            packetReader.put(7, CollectionUtils.join(p2pList, ","));
        }
        if (!CollectionUtils.isEmpty(teamList)) {
            packetReader.put(8, CollectionUtils.join(teamList, ","));
        }
        if (!CollectionUtils.isEmpty(senderList)) {
            packetReader.put(9, CollectionUtils.join(senderList, ","));
        }
        if (!CollectionUtils.isEmpty(msgTypeList)) {
            // Types are written as their numeric values. A null element becomes the text "null",
            // because String.valueOf receives a null Integer.
            packetReader.put(10, CollectionUtils.join(msgTypeList, ",",
                    mte -> String.valueOf(mte == null ? null : mte.getValue())));
        }
        if (!CollectionUtils.isEmpty(msgSubtypeList)) {
            packetReader.put(11, CollectionUtils.join(msgSubtypeList, ","));
        }
        return new PacketWriter().put(packetReader);
    }

    @Override
    public byte getType() {
        return ProtocolCodec.chooseCode30Or7(isV2());
    }

    @Override
    public byte getCommandId() {
        return COMMAND_ID;
    }

    public static final byte COMMAND_ID = 0x1a;
}
