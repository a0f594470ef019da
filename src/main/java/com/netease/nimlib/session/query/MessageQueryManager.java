/*
 * Answers session history queries from the local msghistory table or from the server. It keeps one
 * in-memory cache range per session for the times where local data is known to match the server.
 * findCacheRange tells whether a query's starting time lies in that range, and queryCache then
 * reads only local rows clipped to it. queryRemote fetches a page, records the span it covered
 * through recordRange and addRange, and replies through the Responder as V2 messages.
 * needLoadLastMessage and loadLastMessage seed a range from the newest server message for a
 * session with no range yet.
 */
package com.netease.nimlib.session.query;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.handler.message.MessageHistoryResponseHandler;
import com.netease.nimlib.biz.request.message.GetMessageHistoryRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelperB;
import com.netease.nimlib.session.MsgDBHelperConstants;
import com.netease.nimlib.session.MsgDBHelperInternal;
import com.netease.nimlib.session.MsgDBHelperUtils;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.result.impl.MessageListResultImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话历史消息的查询：本地消息库、云端历史，以及记下本地与云端一致的时间区间（缓存区间），
 * 区间内的查询只读本地。
 */
public class MessageQueryManager {

    private static final String TAG = "MessageQueryManager";

    private static final MessageQueryManager instance = new MessageQueryManager();

    /**
     * Keyed by session type and id. Entries here are only added or merged, never removed.
     */
    private final Map<String, MessageCacheRange> ranges = new ConcurrentHashMap<>();

    public static MessageQueryManager getInstance() {
        return instance;
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        // The type value is part of the key, so one id used in two session types keeps two
        // separate ranges.
        return sessionType.getValue() + "|" + sessionId;
    }

    /**
     * 本地消息库中满足条件的消息（不含已删除与锚点消息本身），按查询方向排序
     */
    public List<IMMessage> queryLocal(MessageQueryOption option) {
        // Passes the option's own times, so a toTime of 0 reads without an upper bound.
        return new ArrayList<IMMessage>(query(option, option.getFromTime(), option.getToTime()));
    }

    /**
     * 在缓存区间内查本地
     */
    public List<IMMessage> queryCache(MessageQueryOption option, MessageCacheRange range) {
        // The query's times are clipped to the range, taking the later start and the earlier end:
        // a query [0, open] with range [500, 900] reads [500, 900].
        long from = option.getFromTime();
        long to = option.getToTime() > 0 ? option.getToTime() : Long.MAX_VALUE;
        if (range != null) {
            from = Math.max(from, range.getStartTime());
            to = Math.min(to, range.getEndTime());
        }
        // An open end is turned back into 0, because query treats 0 as no upper bound.
        return new ArrayList<IMMessage>(query(option, from, to == Long.MAX_VALUE ? 0 : to));
    }

    private List<IMMessageImpl> query(MessageQueryOption option, long fromTime, long toTime) {
        // Returns an empty list instead of failing when the database is closed.
        if (!MsgDBHelperUtils.isDBOpen()) {
            return new ArrayList<>();
        }
        List<String> args = new ArrayList<>();
        // Deleted rows are excluded, and the lower time bound always applies, so fromTime 0 takes
        // every earlier row.
        StringBuilder where = new StringBuilder("id = ? AND sessiontype = ? AND isdelete != 1 AND time >= ?");
        args.add(option.getSessionId());
        args.add(String.valueOf(option.getSessionType().getValue()));
        args.add(String.valueOf(fromTime));
        // A toTime of 0 or less adds no upper bound.
        if (toTime > 0) {
            where.append(" AND time <= ?");
            args.add(String.valueOf(toTime));
        }
        // Bounds are inclusive, so without this the anchor message itself could come back at the
        // edge of the next page.
        if (option.getAnchorClientId() != null) {
            where.append(" AND uuid != ?");
            args.add(option.getAnchorClientId());
        }
        List<MsgTypeEnum> types = option.getMsgTypes();
        // A null or empty type list means all types. Otherwise one placeholder is written per
        // type.
        if (!CollectionUtils.isEmpty(types)) {
            where.append(" AND msgtype IN (").append(MsgDBHelperB.repeatPlaceholders(types.size())).append(")");
            for (MsgTypeEnum type : types) {
                args.add(String.valueOf(type.getValue()));
            }
        }
        // The limit is added last because LIMIT ? is the last placeholder. args must follow the
        // order of the ? marks in the built string.
        args.add(String.valueOf(option.getLimit()));
        String sql = "SELECT " + MsgDBHelperConstants.msgHistoryColumnStr() + " FROM msghistory WHERE " + where
                + " ORDER BY time " + (option.isAsc() ? "ASC" : "DESC") + " LIMIT ?";
        return MsgDBHelperInternal.fromCursorList(MsgDBHelperUtils.database().rawQuery(sql, args.toArray(new String[0])));
    }

    /**
     * 包含查询起点的缓存区间；没有时为 null
     */
    public MessageCacheRange findCacheRange(MessageQueryOption option) {
        MessageCacheRange range = getCacheRange(option.getSessionId(), option.getSessionType());
        if (range == null) {
            return null;
        }
        // The starting time depends on direction: oldest-first starts at fromTime, newest-first at
        // toTime or the open end. A newest-first query without toTime therefore only matches a
        // range ending at Long.MAX_VALUE.
        long start = option.isAsc() ? option.getFromTime() : (option.getToTime() > 0 ? option.getToTime() : Long.MAX_VALUE);
        return range.contains(start) ? range : null;
    }

    public MessageCacheRange getCacheRange(String sessionId, SessionTypeEnum sessionType) {
        return ranges.get(key(sessionId, sessionType));
    }

    /**
     * 查最新一页而会话还没有缓存区间时，先取云端最新一条消息定下区间
     */
    public boolean needLoadLastMessage(MessageQueryOption option) {
        // True only for a newest-first query with no upper time in a session that has no range
        // yet.
        return !option.isAsc() && option.getToTime() <= 0 && getCacheRange(option.getSessionId(), option.getSessionType()) == null;
    }

    /**
     * 取云端最新一条消息并存入本地，以它为起点建立缓存区间（到最新为止），然后回调；失败或没有消息时回调 null
     */
    public void loadLastMessage(final String sessionId, final SessionTypeEnum sessionType, final java.util.function.Function<IMMessageImpl, Void> callback) {
        final GetMessageHistoryRequest request = new GetMessageHistoryRequest(sessionId, sessionType, 0, 0, 0, 1,
                false, true, null, false, null, false);
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                MessageHistoryResponseHandler.handle(response, request, new MessageHistoryResponseHandler.Callback() {
                    @Override
                    public void onResult(int code, List<IMMessageImpl> msgList, IMMessageImpl queryStartMsg, List<IMMessageImpl> emptyTimetagList,
                                         long revokeTimestamp, boolean isAsc, Throwable t) {
                        // The first listed message is taken as the latest. Any code other than
                        // 200, or an empty list, yields null.
                        IMMessageImpl last = code == 200 && !CollectionUtils.isEmpty(msgList) ? msgList.get(0) : null;
                        if (last != null) {
                            // The range runs from that message's time to the open end. The
                            // callback runs after it is stored, and also when last is null.
                            addRange(new MessageCacheRange(sessionId, sessionType, last.getTime(), Long.MAX_VALUE));
                        }
                        callback.apply(last);
                    }
                }, AccountInfo.getAccount());
            }
        });
    }

    /**
     * 查云端；成功时存入本地并记下区间后回复，失败时 fallbackToLocal 为 true 则回复本地结果，否则回复错误码
     */
    public void queryRemote(final MessageQueryOption option, final Responder responder, final boolean fallbackToLocal) {
        List<MsgTypeEnum> types = option.getMsgTypes();
        final GetMessageHistoryRequest request = new GetMessageHistoryRequest(option.getSessionId(), option.getSessionType(),
                option.getFromTime(), option.getToTime(), option.getAnchorServerId(), option.getLimit(), option.isAsc(),
                option.isPersist(), types == null ? null : types.toArray(new MsgTypeEnum[0]), false, null, false);
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                MessageHistoryResponseHandler.handle(response, request, new MessageHistoryResponseHandler.Callback() {
                    @Override
                    public void onResult(int code, List<IMMessageImpl> msgList, IMMessageImpl queryStartMsg, List<IMMessageImpl> emptyTimetagList,
                                         long revokeTimestamp, boolean isAsc, Throwable t) {
                        // Success needs both code 200 and no throwable.
                        if (code == 200 && t == null) {
                            // A range is only recorded when the page was persisted locally and not
                            // filtered by type. A filtered page says nothing about the other
                            // types.
                            if (option.isPersist() && CollectionUtils.isEmpty(option.getMsgTypes())) {
                                recordRange(option, msgList);
                            }
                            reply(responder, option, new ArrayList<IMMessage>(msgList));
                        } else if (fallbackToLocal) {
                            Logger.w(TAG, "query remote failed " + code + ", fallback to local: " + option);
                            reply(responder, option, queryLocal(option));
                        } else {
                            responder.setError(code, "query remote messages failed").reply();
                        }
                    }
                }, AccountInfo.getAccount());
            }
        });
    }

    private void reply(Responder responder, MessageQueryOption option, List<IMMessage> messages) {
        List<V2NIMMessage> result = new ArrayList<>();
        for (IMMessage message : messages) {
            // The cast relies on every list here holding IMMessageImpl, as query and the history
            // handler produce.
            result.add(MessageConverter.toV2Message((IMMessageImpl) message));
        }
        if (option.isWithAnchor()) {
            // The last message of the page is the anchor for the next page; it is null for an
            // empty page.
            V2NIMMessage anchor = result.isEmpty() ? null : result.get(result.size() - 1);
            responder.setResult(new MessageListResultImpl(result, anchor)).reply();
        } else {
            responder.setResult(result).reply();
        }
    }

    /**
     * 云端一页结果所覆盖的时间段与本地一致；不满一页时一直覆盖到查询的边界
     */
    private void recordRange(MessageQueryOption option, List<IMMessageImpl> messages) {
        // Starts from the span the query asked for. A full page may have cut messages off, so the
        // covered span stops at the last message returned. For example, oldest-first [1000, open]
        // with limit 20 and the 20th message at 1500 gives [1000, 1500], while newest-first moves
        // the start up to the oldest message returned. A short page covers the whole asked span.
        // The isEmpty check keeps a limit of 0 or less from reading index -1.
        MessageCacheRange queried = MessageCacheRange.of(option);
        long start = queried.getStartTime();
        long end = queried.getEndTime();
        if (messages.size() >= option.getLimit() && !messages.isEmpty()) {
            long edge = messages.get(messages.size() - 1).getTime();
            if (option.isAsc()) {
                end = edge;
            } else {
                start = edge;
            }
        }
        addRange(new MessageCacheRange(option.getSessionId(), option.getSessionType(), start, end));
    }

    private void addRange(MessageCacheRange range) {
        String key = key(range.getSessionId(), range.getSessionType());
        MessageCacheRange old = ranges.get(key);
        // The first range is stored as is, and later ones go through merge, so a new range
        // disjoint from the stored one replaces it.
        ranges.put(key, old == null ? range : old.merge(range));
    }
}
