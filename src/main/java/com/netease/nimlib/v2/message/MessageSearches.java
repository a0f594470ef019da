/*
 * Validates message search and lookup parameters and, on bad input, replies through the Responder
 * with an invalid-parameter error. Valid input either goes out as a protocol request to the server
 * or is answered from the local database. Remote keyword searches pick one of two request types
 * from conversationLimit, and extended search sends a MessageSearchExRequest. Lookups by refers
 * try the database first and only ask the server for refers that are missing locally, have a
 * server id and are not tagged deleted. Local search pages with a token that stores the resolved
 * time window and a running offset, and a token is refused if the request's parameters no longer
 * match it.
 */
package com.netease.nimlib.v2.message;

import android.text.TextUtils;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request2.MessageKeyListRequest;
import com.netease.nimlib.biz.request.FullKeywordSearchRequest;
import com.netease.nimlib.biz.request.TimingFullKeywordSearchRequest;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchStrategy;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgDBHelperB;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.database.V2MessageDatabaseHelper;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.LegacyMessageRefer;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.result.impl.MessageSearchResultImpl;
import com.netease.nimlib.v2.protocol.request.MessageSearchExRequest;
import com.netease.nimlib.v2.service.ParamChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields, so its static methods share no state and can be called in any order; each reply
 * goes through the Responder passed in or is handed to a dispatched request.
 */
public class MessageSearches {

    /**
     * Checks the parameters first; checkSearchParams has already replied on failure, so a false
     * result only needs an early return.
     */
    public static void searchMessages(Responder responder, V2NIMMessageSearchParams params) {
        if (!checkSearchParams(responder, params)) {
            return;
        }

        ProtocolRequest request;
        // A positive conversationLimit selects FullKeywordSearchRequest, and zero or a negative
        // value selects the timing variant. For example, conversationLimit 3 builds a full keyword
        // request and 0 builds a timing request.
        if (params.getConversationLimit() > 0) {
            request = FullKeywordSearchRequest.fromParams(params);
        } else {
            request = TimingFullKeywordSearchRequest.fromParams(params);
        }
        // The responder travels with the request so the reply is sent when the response is
        // handled; setV2Api marks the request as coming from the V2 API.
        request.setResponder(responder);
        request.setV2Api(true);
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Remote extended search. Unlike searchLocalMessages, limit has no upper bound, message
     * subtypes do not count as a filter, and the time fields are checked only for being negative,
     * with no direction-based window computed here.
     */
    public static void searchMessagesEx(Responder responder, V2NIMMessageSearchExParams params){
        if(null == params){
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams is null").reply();
            return;
        }

        if(params.getLimit() <= 0){
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.limit <= 0: " + params.getLimit()).reply();
            return;
        }

        // An empty conversationId means no conversation filter, so only a non-empty id is checked
        // for validity.
        if(!TextUtils.isEmpty(params.getConversationId())){
            if(!V2NIMConversationIdUtil.isConversationIdValid(params.getConversationId())){
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.conversationId is invalid: " + params.getConversationId()).reply();
                return;
            }
        }

        // At least one of senders, message types or keywords must be given. A request that sets
        // only a time range is rejected here.
        if(CollectionUtils.isEmpty(params.getSenderAccountIds())
                && CollectionUtils.isEmpty(params.getMessageTypes())
                && CollectionUtils.isEmpty(params.getKeywordList())){
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams senderAccountIds & messageTypes & keywordList all empty").reply();
            return;
        }

        if(params.getSearchTimePeriod() < 0){
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.searchTimePeriod < 0: " + params.getSearchTimePeriod()).reply();
            return;
        }

        if(params.getSearchStartTime() < 0){
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.searchStartTime < 0: " + params.getSearchStartTime()).reply();
            return;
        }

        MessageSearchExRequest request = new MessageSearchExRequest(params);

        request.setResponder(responder);
        request.setV2Api(true);
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Answers from the local database only. Ids with no stored message are simply absent from the
     * result, and no server request is made.
     */
    public static void getMessagesByIds(Responder responder, List<String> messageClientIds) {
        if (CollectionUtils.isEmpty(messageClientIds)) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchParams is isEmpty:" + messageClientIds).reply();
            return;
        }

        List<MessageImpl> messageImpls = V2MessageDatabaseHelper.queryMessagesByClientIds(messageClientIds);
        // Copying into a new ArrayList lets the List<MessageImpl> from the database be set as the
        // result.
        responder.setResult(new ArrayList<>(messageImpls))
                .setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).reply();
    }

    /**
     * Synchronous variant that returns the error inside the V2NIMSyncResult instead of replying. A
     * null conversationId skips the id check and is passed on to the query unchanged.
     */
    public static V2NIMSyncResult<List<V2NIMMessage>> getMessagesByIdsSync(List<String> messageClientIds, String conversationId) {
        if (CollectionUtils.isEmpty(messageClientIds)) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchParams is isEmpty:" + messageClientIds));
        }

        if (conversationId != null && !V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationId invalid: " + conversationId));
        }

        List<MessageImpl> messages = V2MessageDatabaseHelper.queryMessagesByConversationAndClientIds(conversationId, messageClientIds);
        // The copy gives the List<V2NIMMessage> element type the generic result needs.
        return new V2NIMSyncResult<List<V2NIMMessage>>(new ArrayList<>(messages));
    }

    public static void getMessagesByRefers(Responder responder, List<V2NIMMessageRefer> messageRefers) {
        // ParamChecker replies itself when the refers are unusable, so a false result just
        // returns.
        if (!ParamChecker.checkMessageRefers(responder, messageRefers)) return;

        // Client ids are collected in the same order as the refers.
        List<String> messageClientIds = CollectionUtils.transform(messageRefers, new CollectionUtils.Transformer<V2NIMMessageRefer, String>() {
            @Override
            public String transform(V2NIMMessageRefer refer) {
                return refer.getMessageClientId();
            }
        });

        List<MessageImpl> messageInDB = V2MessageDatabaseHelper.queryMessagesByClientIds(messageClientIds);

        // 数据库中的消息包含了所需的所有消息
        if (messageInDB.size() == messageClientIds.size()) {
            responder.setResult(messageInDB)
                    .setCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode())
                    .reply();
            return;
        }

        // 寻找多出来的只有serverId的 messageRefer，从服务器请求
        Set<String> existedClientIds = new HashSet<>();
        for (MessageImpl messageImpl : messageInDB) {
            existedClientIds.add(messageImpl.getMessageClientId());
        }
        // Ids that carry a delete tag locally are not fetched from the server again.
        Set<String> deletedIds = MsgDBHelper.hasDeleteTagByIds(messageClientIds);
        List<LegacyMessageRefer> missingRefers = new ArrayList<>();
        // A refer is fetched remotely only if it is not found locally, has a non-empty server id
        // and is not tagged deleted. For example, with A stored, B absent with server id "s1", and
        // C absent with no server id, only B is requested, and C is left out of the reply.
        for (V2NIMMessageRefer refer : messageRefers) {
            if (!existedClientIds.contains(refer.getMessageClientId())
                    && !TextUtils.isEmpty(refer.getMessageServerId())
                    && !deletedIds.contains(refer.getMessageClientId())) {
                // The cast requires every refer that gets this far to be a LegacyMessageRefer; any
                // other implementation would throw ClassCastException.
                missingRefers.add((LegacyMessageRefer) refer);
            }
        }
        // If nothing can be fetched from the server, the partial local list is returned as a
        // success.
        if (missingRefers.size() == 0) {
            responder.setResult(messageInDB)
                    .setCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode())
                    .reply();
            return;
        }
        List<MessageKey> missingMessageKeys = CollectionUtils.transform(missingRefers, new CollectionUtils.Transformer<LegacyMessageRefer, MessageKey>() {
            @Override
            public MessageKey transform(LegacyMessageRefer refer) {
                return refer.toMessageKey();
            }
        });
        // Gives both the local hits and the keys still missing to the request, which then replies
        // on the responder.
        MessageKeyListRequest request = new MessageKeyListRequest(messageInDB, missingMessageKeys, true);
        request.setResponder(responder);
        request.setV2Api(true);
        RequestDispatcher.getInstance().send(request);

    }

    /**
     * Returns false only after it has already sent an error reply, so callers must not reply
     * again. Keyword must be non-empty, messageLimit positive, and both times non-negative.
     */
    private static boolean checkSearchParams(Responder responder, V2NIMMessageSearchParams params) {
        if (params == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchParams is null").reply();
            return false;
        }

        if(TextUtils.isEmpty(params.getKeyword())){
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchExParams.keyword is empty: " + params).reply();
            return false;
        }

        if (params.getMessageLimit() <= 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchExParams.messageLimit <= 0: " + params).reply();
            return false;
        }

        if (params.getBeginTime() < 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchExParams.beginTime < 0: " + params).reply();
            return false;
        }

        if (params.getEndTime() < 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchExParams.endTime < 0: " + params).reply();
            return false;
        }

        // An endTime of 0 leaves the end open, so the begin/end order check is skipped. For
        // example, begin 1000 with end 0 passes, while begin 1000 with end 500 fails below.
        if (params.getEndTime() == 0) {
            return true;
        }

        if (params.getBeginTime() > params.getEndTime()) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchExParams.beginTime > V2NIMMessageSearchExParams.endTime: " + params).reply();
            return false;
        }

        return true;
    }

    // 本地搜索消息，通过pageToken分页续搜
    public static void searchLocalMessages(Responder responder, V2NIMMessageSearchExParams v2MessageSearchParam){
        //检测参数
        if(null == v2MessageSearchParam.getKeywordMatchType()) {
            // Match type, direction and strategy must all be set, because later steps branch on
            // direction and strategy.
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.keywordMatchType is null").reply();
            return;
        }

        if(null == v2MessageSearchParam.getDirection()) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.direction is null").reply();
            return;
        }

        if(null == v2MessageSearchParam.getStrategy()){
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.strategy is null").reply();
            return;
        }

        //检测参数
        if (null != v2MessageSearchParam.getKeywordList()
                && v2MessageSearchParam.getKeywordList().size() > 5) {
            // Local search allows at most 5 keywords and at most 5 sender ids.
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.keywordList size > 5").reply();
            return;
        }

        if(null != v2MessageSearchParam.getSenderAccountIds()
                && v2MessageSearchParam.getSenderAccountIds().size() > 5){
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.senderAccountIds size > 5").reply();
            return;
        }

        // The page size must be in the range 1 to 100, both inclusive.
        if(v2MessageSearchParam.getLimit() <= 0 || v2MessageSearchParam.getLimit() > 100){
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMMessageSearchExParams.limit is invalid: " + v2MessageSearchParam.getLimit()).reply();
            return;
        }

        // Here message subtypes also count as a filter, so a request with only subtypes set is
        // accepted.
        if(CollectionUtils.isEmpty(v2MessageSearchParam.getSenderAccountIds())
                && CollectionUtils.isEmpty(v2MessageSearchParam.getMessageTypes())
                && CollectionUtils.isEmpty(v2MessageSearchParam.getMessageSubtypes())
                && CollectionUtils.isEmpty(v2MessageSearchParam.getKeywordList())){
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams senderAccountIds & messageTypes & messageSubtypes & keywordList all empty").reply();
            return;
        }

        if(!TextUtils.isEmpty(v2MessageSearchParam.getConversationId())){
            if(!V2NIMConversationIdUtil.isConversationIdValid(v2MessageSearchParam.getConversationId())){
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        "V2NIMMessageSearchExParams.conversationId is invalid: " + v2MessageSearchParam.getConversationId()).reply();
                return;
            }
        }

        //pageToken空，根据参数计算搜索范围，否则解析pageToken
        long endTime = 0L;//搜索结束时间戳
        // A beginTime of 0 means the window starts at timestamp 0.
        long beginTime = 0L;//搜索开始时间戳
        // Carries the offset into the matching rows. The SQL path uses it as an int offset, and
        // the full-text path receives it as is.
        long lastMsgId = 0;//此前的最后一条消息id
        // Without a page token, the window is computed from the request; searchTimePeriod and
        // searchStartTime are validated only on this path.
        if(TextUtils.isEmpty(v2MessageSearchParam.getPageToken())){
            if(v2MessageSearchParam.getSearchTimePeriod() < 0){
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.searchTimePeriod < 0: " + v2MessageSearchParam.getSearchTimePeriod()).reply();
                return;
            }

            if(v2MessageSearchParam.getSearchStartTime() < 0){
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"V2NIMMessageSearchExParams.searchStartTime < 0: " + v2MessageSearchParam.getSearchStartTime()).reply();
                return;
            }

            //没有pageToken，根据请求参数计算搜索范围
            if(v2MessageSearchParam.getDirection() == V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_FORWARD) {
                if (v2MessageSearchParam.getSearchStartTime() != 0){
                    beginTime = v2MessageSearchParam.getSearchStartTime();
                    if (v2MessageSearchParam.getSearchTimePeriod() == 0) {
                        endTime = ClockUtil.getServerTime();
                    } else {
                        endTime = beginTime + v2MessageSearchParam.getSearchTimePeriod();
                    }
                } else {
                    //startTime为0时从0开始搜索，searchTimePeriod为0则结束时间取当前服务器时间
                    if (v2MessageSearchParam.getSearchTimePeriod() == 0) {
                        endTime = ClockUtil.getServerTime();
                    } else {
                        endTime = v2MessageSearchParam.getSearchTimePeriod();
                    }
                }
            } else {
                // Backward window. The end is the start time, or the current server time when
                // start is 0, and the begin is end minus period. Start 10000 with period 3000
                // gives [7000, 10000], and period 0 keeps begin at 0.
                if (v2MessageSearchParam.getSearchStartTime() == 0) {
                    endTime = ClockUtil.getServerTime();
                } else{
                    endTime = v2MessageSearchParam.getSearchStartTime();
                }

                if(v2MessageSearchParam.getSearchTimePeriod() != 0){
                    beginTime = endTime - v2MessageSearchParam.getSearchTimePeriod();
                }
            }
        } else {
            try {
                // Any exception from decoding or matching, such as a malformed token, is reported
                // as an invalid parameter rather than an internal error.
                SearchParamsCodec.SearchParams pageTokenCache =  SearchParamsCodec.decodeSearchParams(v2MessageSearchParam.getPageToken());
                //对比请求参数是否被修改，若被修改不能续搜，返回参数错误
                if(!pageTokenCache.matches(v2MessageSearchParam)){
                    responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                            String.format("Search parameters have changed: %s", v2MessageSearchParam)).reply();
                    return;
                }

                // Reusing the stored window keeps later pages on the same range, instead of
                // recomputing a new server time that would shift the offset.
                endTime = pageTokenCache.upperTime;
                beginTime = pageTokenCache.lowerTime;
                lastMsgId = pageTokenCache.nextPageTokenIndex;
            } catch (Exception e) {
                Logger.e("V2MessageSearches","searchLocalMessages pageToken", e);
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        "searchLocalMessages decodePageToken: " + e).reply();
                return;
            }
        }

        //计算请求满足查询条件的消息
        List<IMMessageImpl> resultInDatabase = null;

        // Keyword searches go to full text unless SQL LIKE is chosen. SearchManager receives the
        // responder and replies itself, so resultInDatabase stays null in that branch.
        if (!CollectionUtils.isEmpty(v2MessageSearchParam.getKeywordList())
                && v2MessageSearchParam.getStrategy() != V2NIMSearchStrategy.V2NIM_SEARCH_STRATEGY_SQL_LIKE) {
            //数据库全文搜索只用来处理关键字搜索
            Logger.d("V2MessageSearches",
                    String.format("searchLocalMessages by lucene fts: %s ~ %s lastMessageId = %s", beginTime, endTime, lastMsgId)
            );

            SearchManager.getInstance().searchByFullText(responder, v2MessageSearchParam, lastMsgId, endTime, beginTime);
        }else{
            Logger.d("V2MessageSearches",
                    String.format("searchLocalMessages by sql like: %s ~ %s offset = %s", beginTime, endTime, (int) lastMsgId)
            );
            // A backward search queries in descending order and a forward search in ascending
            // order.
            boolean desc = v2MessageSearchParam.getDirection() == V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_BACKWARD ? true : false;
            resultInDatabase = MsgDBHelperB.searchLocalMessages(v2MessageSearchParam, endTime, beginTime, (int)lastMsgId, desc);
            // Forward results are reversed after the query, so they are returned in the opposite
            // of ascending query order.
            if(!desc){
                Collections.reverse(resultInDatabase);
            }

            //成功返回列表size < 请求limit就认为是没有更多数据了。

            List<MessageImpl> foundMessageImpl = CollectionUtils.transform(resultInDatabase, new CollectionUtils.Transformer<IMMessageImpl, MessageImpl>() {
                @Override
                public MessageImpl transform(IMMessageImpl message) {
                    return MessageConverter.toV2Message(message);
                }
            });

            // A short page means no more data. With limit 20, a page of 13 gives false, while a
            // page of exactly 20 gives true even if nothing follows.
            boolean hasMore = true;
            if(foundMessageImpl.size() < v2MessageSearchParam.getLimit()){
                hasMore = false;
            }

            // LinkedHashMap keeps conversations in the order they first appear in the page.
            Map<String, List<MessageImpl>> messageMap = new LinkedHashMap<>();
            for (MessageImpl messageImpl : foundMessageImpl) {
                String conversationId = messageImpl.getConversationId();
                if (!messageMap.containsKey(conversationId)) {
                    messageMap.put(conversationId, new ArrayList<>());
                }
                messageMap.get(conversationId).add(messageImpl);
            }

            //处理conversationTotalCount，本次范围内总条数
            int conversationTotalCount = 0;
            List<MessageSearchResultImpl.SearchItemImpl> messageSearchResultItems = null;
            // The total is counted over the whole time window for the request's conversation
            // filter, not just over the rows on this page.
            conversationTotalCount = MsgDBHelperB.getLocalMessagesCount(v2MessageSearchParam,
                    v2MessageSearchParam.getConversationId(), endTime, beginTime);

            //统计每个会话在本次范围内的消息总数
            String encodeNextPageToken;
            MessageSearchResultImpl v2MessageSearchResult = null;
            messageSearchResultItems = new ArrayList<>();
            for(Map.Entry<String,List<MessageImpl>> messageEntry :messageMap.entrySet()){
                // One count query runs per conversation on this page, covering the same window and
                // filters.
                int tmpTotalCount = MsgDBHelperB.getLocalMessagesCount(v2MessageSearchParam,
                        messageEntry.getKey(), endTime, beginTime);
                MessageSearchResultImpl.SearchItemImpl messageSearchResultItem = new MessageSearchResultImpl.SearchItemImpl(
                        messageEntry.getKey(),
                        CollectionUtils.transform(messageEntry.getValue(), new CollectionUtils.Transformer<MessageImpl, V2NIMMessage>() {
                            @Override
                            public V2NIMMessage transform(MessageImpl target) {
                                return target;
                            }
                        }),
                        tmpTotalCount
                );
                messageSearchResultItems.add(messageSearchResultItem);
            }

            try {
                // The next offset is the previous offset plus the rows returned; offset 40 with 20
                // rows gives 60. The token also stores the resolved end and begin times.
                encodeNextPageToken = SearchParamsCodec.encodeSearchParams(v2MessageSearchParam,
                        (long) (int) lastMsgId + resultInDatabase.size(), endTime, beginTime);

                v2MessageSearchResult = new MessageSearchResultImpl(conversationTotalCount, messageSearchResultItems, encodeNextPageToken, hasMore);

                // Code 200 is the success reply; only a failure to encode the page token turns
                // into an internal error.
                responder.setCode(200)
                        .setResult(v2MessageSearchResult)
                        .reply();
            } catch (Exception e) {
                Logger.e("V2MessageSearches","createPageToken", e);
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), "searchLocalMessages createPageToken: " + e).reply();
                return;
            }
        }
    }
}
