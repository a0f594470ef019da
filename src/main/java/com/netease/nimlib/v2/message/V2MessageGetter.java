/*
 * Answers V2 message-list queries by turning each V2 option into the older session-level
 * MessageQueryOption, then reading from local storage, an in-memory cache range or the server.
 * Every public entry point first runs a validator, which replies an INVALID_PARAMETER error on the
 * responder itself and returns false on the first failed check, and then runs a converter that
 * returns null when the conversation id cannot be split. getMessageList reads local storage
 * synchronously, and getCloudMessageList2 sends a history request and converts the server reply.
 * getMessageListAsync walks a chain: local-only, remote-only mode, local-first, cache range,
 * loading the last message, and remote fallback. The lazily created singleton holds no query
 * state.
 */
package com.netease.nimlib.v2.message;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.handler.message.MessageHistoryResponseHandler;
import com.netease.nimlib.biz.request.message.GetMessageHistoryRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.PushContext;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.GetMessageDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCloudMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageQueryMode;
import com.netease.nimlib.session.MessageStorage;
import com.netease.nimlib.session.query.MessageCacheRange;
import com.netease.nimlib.session.query.MessageQueryManager;
import com.netease.nimlib.session.query.MessageQueryOption;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.result.impl.MessageListResultImpl;
import com.netease.nimlib.v2.service.ParamChecker;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * 消息列表获取
 *
 */
public class V2MessageGetter {

    /**
     * Volatile is what makes the double-checked locking in getInstance work, because a thread
     * reading a non-null reference outside the lock then sees a fully constructed object.
     */
    private static volatile V2MessageGetter instance;

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private V2MessageGetter() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static V2MessageGetter getInstance() {
        if (instance == null) {
            synchronized (V2MessageGetter.class) {
                if (instance == null) {
                    instance = new V2MessageGetter();
                }
            }
        }
        return instance;
    }

    /**
     * 获取本地消息列表
     *
     * @param option 获取条件
     * @return 消息列表
     */
    public V2NIMSyncResult<List<V2NIMMessage>> getMessageList(Responder responder, V2NIMMessageListOption option) {
        // The validator has already replied the error on the responder. Here the same code and
        // message are read back from it and wrapped in the sync result, so a caller gets the
        // failure through both channels.
        if (!validateOption(responder, option)) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(responder.getErrorCode(), responder.getErrorMessage()));
        }
        // A null conversion means the conversation id yielded no target id or no V1 session type,
        // even though it passed the validity check.
        MessageQueryOption sessionOption = convertOption(option);
        if (sessionOption == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option").reply();
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(responder.getErrorCode(), responder.getErrorMessage()));
        }
        // query
        List<IMMessage> messages = MessageQueryManager.getInstance().queryLocal(sessionOption);
        // Entries that are not IMMessageImpl are mapped to null by toV2Messages. Whatever the
        // conversion yields is returned even when it is empty.
        List<V2NIMMessage> v2Messages = toV2Messages(messages);
        return new V2NIMSyncResult<>(v2Messages);
    }

    /**
     * 云端历史获取
     *
     * @param responder 响应回调
     * @param option    获取条件
     */
    public void getCloudMessageList2(Responder responder, V2NIMCloudMessageListOption option) {
        // On failure the error has already been replied, so the method only returns and no request
        // is sent.
        if (!validateCloudOption(responder, option)) {
            return;
        }
        // Unlike convertOption, this conversion fixes the flags for a server query and marks the
        // option with an anchor.
        MessageQueryOption sessionOption = convertCloudOption(option);
        if (sessionOption == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option").reply();
            return;
        }
        Logger.debug("V2MessageGetter", String.format("function: getCloudMessageList(param: %s)", sessionOption));
        // The type filter is passed to the request as an array. A null list stays null rather than
        // becoming an empty array.
        List<MsgTypeEnum> x = sessionOption.getMsgTypes();
        MsgTypeEnum[] msgTypeEnums = x == null ? null : x.toArray(new MsgTypeEnum[0]);
        // The direction reaches the request as a boolean that is true only for BACKWARD, which the
        // converters produce for an ascending V2 query. The other booleans and the null are fixed
        // for every cloud call.
        final GetMessageHistoryRequest request = new GetMessageHistoryRequest(
                sessionOption.getSessionId(),
                sessionOption.getSessionType(),
                sessionOption.getFromTime(),
                sessionOption.getToTime(),
                sessionOption.getAnchorServerId(),
                sessionOption.getLimit(),
                GetMessageDirectionEnum.BACKWARD.equals(sessionOption.getDirection()),
                false,
                msgTypeEnums,
                false,
                null,
                false
        );
        // The request is sent asynchronously, so this method returns at once and the responder is
        // answered only inside onResponse.
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // The handler parses the raw response and calls back with the message list and the
                // message the query started from. The current account is passed so the handler can
                // resolve the messages for it.
                MessageHistoryResponseHandler.handle(response, request, new MessageHistoryResponseHandler.Callback() {
                    @Override
                    public void onResult(int code, List<IMMessageImpl> msgList, IMMessageImpl queryStartMsg, List<IMMessageImpl> emptyTimetagList, long revokeTimestamp, boolean isAsc, Throwable t) {
                        // Either a thrown error or any code other than 200 ends the request with a
                        // single error reply carrying that code. No partial result is sent.
                        if (t != null || code != 200) {
                            responder.setError(code, "failed to get message from server").reply();
                            return;
                        }
                        List<V2NIMMessage> messageList = CollectionUtils.map(msgList, true, MessageConverter::toV2Message);
                        // The anchor for the next page is the locally stored copy of
                        // queryStartMsg, looked up through MessageStorage and then converted, not
                        // the object the handler returned.
                        MessageImpl successorMsg = MessageConverter.toV2Message(MessageStorage.getInstance().findMessage(queryStartMsg));
                        MessageListResultImpl result =
                                new MessageListResultImpl(messageList, successorMsg);
                        // The cloud path always answers with a MessageListResultImpl, the list
                        // plus that anchor, because convertCloudOption set withAnchor to true.
                        responder.setResult(result).reply();
                    }
                }, AccountInfo.getAccount());
            }
        });
    }

    /**
     * 异步获取消息列表
     *
     * @param responder        响应回调
     * @param option           获取条件
     * @param withLastMessages 是否返回包含下一页锚点消息的结果
     */
    public void getMessageListAsync(Responder responder, V2NIMMessageListOption option, boolean withLastMessages) {
        // Validation and conversion failures reply an error and return, just as in getMessageList,
        // but here nothing is returned to the caller.
        if (!validateOption(responder, option)) {
            return;
        }
        MessageQueryOption sessionOption = convertOption(option);
        if (sessionOption == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option").reply();
            return;
        }
        // Recording the flag on the option lets downstream queryRemote calls know whether to
        // answer with a list-plus-anchor result or a bare list.
        sessionOption.setWithAnchor(withLastMessages);

        String sessionId = sessionOption.getSessionId();
        SessionTypeEnum sessionType = sessionOption.getSessionType();
        long startTime = sessionOption.getFromTime();
        long endTime = sessionOption.getToTime();
        int limit = sessionOption.getLimit();
        GetMessageDirectionEnum direction = sessionOption.getDirection();
        // A null direction is treated as FORWARD, which matches what convertOption yields for a
        // descending or unset V2 direction.
        if (direction == null) {
            direction = GetMessageDirectionEnum.FORWARD;
        }
        // Local-only queries reply from local storage even when the result is empty, and never
        // reach the cache or the server.
        boolean onlyQueryLocal = sessionOption.isOnlyQueryLocal();
        if (onlyQueryLocal) {
            List<IMMessage> messages = MessageQueryManager.getInstance().queryLocal(sessionOption);
            List<V2NIMMessage> resultList = toV2Messages(messages);
            if (withLastMessages) {
                // The next-page anchor is the last converted message. With three results it is the
                // element at index 2, and with none it is null.
                V2NIMMessage lastMessage = CollectionUtils.isEmpty(resultList) ? null : resultList.get(resultList.size() - 1);
                responder.setResult(new MessageListResultImpl(resultList, lastMessage)).reply();
            } else {
                responder.setResult(resultList).reply();
            }
            return;
        }
        // In REMOTE_ONLY mode, read from PushContext, local storage and the cache are skipped for
        // every non-local-only query.
        MessageQueryMode mode = MessageQueryMode.typeOfValue(PushContext.getQueryMode());
        boolean isRemoteMode = mode == MessageQueryMode.REMOTE_ONLY;
        if (isRemoteMode) {
            MessageQueryManager.getInstance().queryRemote(sessionOption, responder, true);
            return;
        }
        // This is always true at this point. Its copy below feeds the fallback argument of every
        // queryRemote call made from here on.
        boolean queryMemory = true;
        // Non-strict forward queries with an open end (endTime 0, no anchor) first try local
        // storage. If that returns anything, it is replied at once and the method returns.
        if (!sessionOption.isStrictMode() && direction == GetMessageDirectionEnum.FORWARD && endTime == 0L) {
            List<IMMessage> messages = MessageQueryManager.getInstance().queryLocal(sessionOption);
            // An empty local read does not reply an empty list. It falls through to the
            // cache-range logic below, so the server can still be consulted.
            if (CollectionUtils.isNotEmpty(messages)) {
                List<V2NIMMessage> resultList = toV2Messages(messages);
                if (withLastMessages) {
                    V2NIMMessage lastMessage = CollectionUtils.isEmpty(resultList) ? null : resultList.get(resultList.size() - 1);
                    responder.setResult(new MessageListResultImpl(resultList, lastMessage)).reply();
                } else {
                    responder.setResult(resultList).reply();
                }
                return;
            }
        } else if (direction == GetMessageDirectionEnum.BACKWARD && startTime <= 0) {
            MessageQueryManager.getInstance().queryRemote(sessionOption, responder, true);
            return;
        }

        // The lookup is keyed by the whole option. A null result means no cached range applies,
        // which leads to either loading the last message or going to the server.
        MessageCacheRange queryTask = MessageQueryManager.getInstance().findCacheRange(sessionOption);
        // This copy is effectively final so the lambda below can capture it.
        boolean fallbacktoRemote = queryMemory;
        if (queryTask == null) {
            // When the manager says the session's last message must be loaded first, the reply is
            // deferred to the loader's callback. Otherwise the server is queried straight away.
            if (MessageQueryManager.getInstance().needLoadLastMessage(sessionOption)) {
                // The callback must return a value, so each branch returns null once it has
                // replied or delegated.
                MessageQueryManager.getInstance().loadLastMessage(sessionId, sessionType, lastMessage -> {
                    // Without a last message there is nothing to build a cache range from, so the
                    // query goes to the server.
                    if (lastMessage == null) {
                        Logger.info("V2MessageGetter", "on getLastMessage calllback, lastMessage: null");
                        MessageQueryManager.getInstance().queryRemote(sessionOption, responder, fallbacktoRemote);
                        return null;
                    }
                    Logger.info("V2MessageGetter", String.format("on getLastMessage calllback, lastMessage: (uuid: %s, serverId: %s, time: %s, content: %s)",
                            lastMessage.getUuid(),
                            lastMessage.getServerId(),
                            lastMessage.getTime(),
                            lastMessage.getContent()));
                    // The range is fetched again, this time by session id and type, because the
                    // option-based lookup returned null before the last message was loaded.
                    MessageCacheRange lastQueryTask = MessageQueryManager.getInstance().getCacheRange(sessionId, sessionType);
                    List<IMMessage> messages = MessageQueryManager.getInstance().queryCache(sessionOption, lastQueryTask);
                    List<V2NIMMessage> resultList = toV2Messages(messages);
                    // Only a full page from the cache is replied here. For example, with a limit
                    // of 20, a cache read of 12 messages goes to the server instead.
                    if (CollectionUtils.size(resultList) >= limit) {
                        if (withLastMessages) {
                            V2NIMMessage lastMessage_ = CollectionUtils.isEmpty(resultList) ? null : resultList.get(resultList.size() - 1);
                            responder.setResult(new MessageListResultImpl(resultList, lastMessage_)).reply();
                        } else {
                            responder.setResult(resultList).reply();
                        }
                    } else {
                        MessageQueryManager.getInstance().queryRemote(sessionOption, responder, fallbacktoRemote);
                    }
                    return null;
                });
                // Returning here leaves the reply entirely to the callback above.
                return;
            } else {
                MessageQueryManager.getInstance().queryRemote(sessionOption, responder, fallbacktoRemote);
                return;
            }
        }

        // The cache read uses the range found for the option, and its result is reused for the
        // coverage check and the reply.
        List<IMMessage> messages = MessageQueryManager.getInstance().queryCache(sessionOption, queryTask);
        MessageCacheRange probeTask = MessageCacheRange.of(sessionOption);
        // A short page is accepted only when the cached range covers the whole range the option
        // asks for. With a limit of 20 and 5 cached messages, a covering range replies those 5,
        // while a non-covering one queries the server.
        if (CollectionUtils.size(messages) < limit && !queryTask.covers(probeTask)) {
            MessageQueryManager.getInstance().queryRemote(sessionOption, responder, fallbacktoRemote);
            return;
        }

        // This reply path mirrors the local-only one: the last converted message becomes the
        // anchor when the caller asked for it.
        List<V2NIMMessage> messages_ = toV2Messages(messages);
        if (withLastMessages) {
            V2NIMMessage lastMessage = CollectionUtils.isEmpty(messages_) ? null : messages_.get(messages_.size() - 1);
            responder.setResult(new MessageListResultImpl(messages_, lastMessage)).reply();
        } else {
            responder.setResult(messages_).reply();
        }
    }

    /**
     * The checks run in a fixed order and the first failure replies and returns false, so a caller
     * sees only one error per call. Every error uses INVALID_PARAMETER except those produced
     * inside ParamChecker.checkMessage.
     */
    private boolean validateOption(Responder responder, V2NIMMessageListOption option) {
        if (option == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option: null").reply();
            return false;
        }
        String conversationId = option.getConversationId();
        if (conversationId == null || !V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationId: " + conversationId).reply();
            return false;
        }
        List<V2NIMMessageType> msgTypes = option.getMessageTypes();
        // A null or empty type list passes, and only a list that contains a null entry is
        // rejected.
        if (CollectionUtils.isNotEmpty(msgTypes) && msgTypes.contains(null)) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid messageType: null").reply();
            return false;
        }
        // Times must not be negative, and 0 means the bound is unset, which convertOption may
        // later fill from the anchor.
        if (option.getBeginTime() < 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid beginTime: " + option.getBeginTime()).reply();
            return false;
        }
        if (option.getEndTime() < 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid endTime" + option.getEndTime()).reply();
            return false;
        }
        // The ordering check applies only when endTime is set. A beginTime of 500 passes with an
        // endTime of 0 and fails with an endTime of 400.
        if (option.getEndTime() > 0 && option.getBeginTime() > option.getEndTime()) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "beginTime larger than endTime. beginTime: " + option.getBeginTime() + " endTime: " + option.getEndTime()).reply();
            return false;
        }
        int limit = option.getLimit();
        if (limit <= 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid limit: " + limit).reply();
            return false;
        }
        V2NIMMessage anchor = option.getAnchorMessage();
        if (anchor != null) {
            // ParamChecker replies its own error, so this branch only returns false.
            if (!ParamChecker.checkMessage(responder, anchor)) {
                return false;
            }
            // The cast requires the anchor to be a MessageImpl, because its conversation id and
            // client id are read from that class.
            MessageImpl anchorImpl = (MessageImpl) anchor;
            String conversationId_ = anchorImpl.getConversationId();
            // Objects.equals is used so that a null conversation id on the anchor is compared
            // without a NullPointerException, and it then fails the match.
            if (!Objects.equals(conversationId, conversationId_)) {
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("conversationId of anchorMessage must be the same with conversationId. conversationId of anchorMessage: %s, conversationId: %s",
                                conversationId_, conversationId)).reply();
                return false;
            }
            String clientId = anchorImpl.getMessageClientId();
            if (clientId == null || clientId.isEmpty()) {
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid clientId: " + clientId).reply();
                return false;
            }
            long msgTime = anchorImpl.getCreateTime();
            V2NIMMessageQueryDirection direction = option.getDirection();
            // For an ascending query with a beginTime, the anchor's creation time must equal
            // beginTime exactly. An anchor created at 1000 passes with a beginTime of 1000 and
            // fails with 999.
            if (option.getBeginTime() > 0 && direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC
                    && msgTime != option.getBeginTime()) {
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("time of anchorMessage is not equal to beginTime. anchor time: %s, beginTime: %s", msgTime, option.getBeginTime())).reply();
                return false;
            }
            // A null direction is checked like DESC because convertOption maps both to FORWARD. In
            // that case a set endTime must equal the anchor's creation time.
            if (option.getEndTime() > 0 && (direction == null || direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC)
                    && msgTime != option.getEndTime()) {
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("time of anchorMessage is not equal to endTime. anchor time: %s, endTime: %s", msgTime, option.getEndTime())).reply();
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the same checks, in the same order and with the same messages, as validateOption, but
     * on the cloud option type.
     */
    private boolean validateCloudOption(Responder responder, V2NIMCloudMessageListOption option) {
        if (option == null) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid option: null").reply();
            return false;
        }
        String conversationId = option.getConversationId();
        if (conversationId == null || !V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid conversationId: " + conversationId).reply();
            return false;
        }
        List<V2NIMMessageType> msgTypes = option.getMessageTypes();
        if (CollectionUtils.isNotEmpty(msgTypes) && msgTypes.contains(null)) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid messageType: null").reply();
            return false;
        }
        if (option.getBeginTime() < 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid beginTime: " + option.getBeginTime()).reply();
            return false;
        }
        if (option.getEndTime() < 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid endTime" + option.getEndTime()).reply();
            return false;
        }
        if (option.getEndTime() > 0 && option.getBeginTime() > option.getEndTime()) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "beginTime larger than endTime. beginTime: " + option.getBeginTime() + " endTime: " + option.getEndTime()).reply();
            return false;
        }
        int limit = option.getLimit();
        if (limit <= 0) {
            responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid limit: " + limit).reply();
            return false;
        }
        // The anchor rules match the local variant: same conversation, a non-empty client id, and
        // a creation time equal to whichever bound the direction uses.
        V2NIMMessage anchor = option.getAnchorMessage();
        if (anchor != null) {
            if (!ParamChecker.checkMessage(responder, anchor)) {
                return false;
            }
            MessageImpl anchorImpl = (MessageImpl) anchor;
            String conversationId_ = anchorImpl.getConversationId();
            if (!Objects.equals(conversationId, conversationId_)) {
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("conversationId of anchorMessage must be the same with conversationId. conversationId of anchorMessage: %s, conversationId: %s",
                                conversationId_, conversationId)).reply();
                return false;
            }
            String clientId = anchorImpl.getMessageClientId();
            if (clientId == null || clientId.isEmpty()) {
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid clientId: " + clientId).reply();
                return false;
            }
            long msgTime = anchorImpl.getCreateTime();
            V2NIMMessageQueryDirection direction = option.getDirection();
            if (option.getBeginTime() > 0 && direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC
                    && msgTime != option.getBeginTime()) {
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("time of anchorMessage is not equal to beginTime. anchor time: %s, beginTime: %s", msgTime, option.getBeginTime())).reply();
                return false;
            }
            if (option.getEndTime() > 0 && (direction == null || direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC)
                    && msgTime != option.getEndTime()) {
                responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        String.format("time of anchorMessage is not equal to endTime. anchor time: %s, endTime: %s", msgTime, option.getEndTime())).reply();
                return false;
            }
        }
        return true;
    }

    /**
     * Converts the V2 option into session terms by splitting the conversation id into target id
     * and V1 session type, mapping direction and types, and filling an unset time bound from the
     * anchor.
     */
    private MessageQueryOption convertOption(V2NIMMessageListOption option) {
        if (option == null) {
            return null;
        }
        String conversationId = option.getConversationId();
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        SessionTypeEnum sessionType = V2NIMConversationIdUtil.sessionTypeV1(V2NIMConversationIdUtil.conversationType(conversationId));
        // Returning null makes every caller reply "invalid option" with INVALID_PARAMETER.
        if (sessionId == null || sessionType == null) {
            return null;
        }
        V2NIMMessage anchor = option.getAnchorMessage();
        String clientId = null;
        long serverId = 0;
        long anchorTime = 0;
        // With no anchor, or an anchor of another class, clientId stays null and serverId and
        // anchorTime stay 0. Time bounds are then not filled below.
        if (anchor instanceof MessageImpl) {
            MessageImpl anchorImpl = (MessageImpl) anchor;
            clientId = anchorImpl.getMessageClientId();
            serverId = anchorImpl.getServerIdV1();
            anchorTime = anchor.getCreateTime();
        }
        V2NIMMessageQueryDirection direction = option.getDirection();
        // Only ASC maps to BACKWARD, while DESC and null both map to FORWARD. BACKWARD therefore
        // means ascending throughout this class.
        GetMessageDirectionEnum getMessageDirectionEnum = direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC ? GetMessageDirectionEnum.BACKWARD : GetMessageDirectionEnum.FORWARD;
        // Each V2 type is mapped to its V1 type through the shared numeric value. A null entry
        // maps to null, which validation has already rejected.
        List<MsgTypeEnum> msgTypes = CollectionUtils.convert(option.getMessageTypes(), x -> {
            if (x == null) {
                return null;
            }
            return MsgTypeEnum.typeOfValue(x.getValue());
        });
        long startTime = option.getBeginTime();
        // Ascending queries with no beginTime start at the anchor. For example, an anchor created
        // at 1700 makes startTime 1700, and Math.max keeps a negative creation time from producing
        // a negative bound.
        if (startTime == 0 && getMessageDirectionEnum == GetMessageDirectionEnum.BACKWARD) {
            startTime = Math.max(0, anchorTime);
        }
        long endTime = option.getEndTime();
        // Descending queries with no endTime end at the anchor in the same way. Without an anchor,
        // endTime stays 0, which getMessageListAsync treats as an open end for its local-first
        // read.
        if (endTime == 0 && getMessageDirectionEnum != GetMessageDirectionEnum.BACKWARD) {
            endTime = Math.max(0, anchorTime);
        }
        boolean onlyQueryLocal = option.isOnlyQueryLocal();
        boolean fallbackTransport;
        // This flag, passed as the tenth constructor argument, is forced to false for local-only
        // queries and otherwise mirrors the caller's strict mode.
        if (onlyQueryLocal) {
            fallbackTransport = false;
        } else {
            fallbackTransport = option.isStrictMode();
        }
        return new MessageQueryOption(
                sessionId,
                sessionType,
                startTime,
                endTime,
                serverId,
                clientId,
                option.getLimit(),
                getMessageDirectionEnum,
                msgTypes,
                fallbackTransport,
                onlyQueryLocal,
                true
        );
    }

    /**
     * Uses the same id, anchor, direction, type and time conversion as convertOption. The
     * difference is that the flags are fixed for a server query: the tenth argument is true, the
     * local-only argument is false, and withAnchor is set.
     */
    private MessageQueryOption convertCloudOption(V2NIMCloudMessageListOption option) {
        if (option == null) {
            return null;
        }
        String conversationId = option.getConversationId();
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        SessionTypeEnum sessionType = V2NIMConversationIdUtil.sessionTypeV1(V2NIMConversationIdUtil.conversationType(conversationId));
        if (sessionId == null || sessionType == null) {
            return null;
        }
        V2NIMMessage anchor = option.getAnchorMessage();
        String clientId = null;
        long serverId = 0;
        long anchorTime = 0;
        if (anchor instanceof MessageImpl) {
            MessageImpl anchorImpl = (MessageImpl) anchor;
            clientId = anchorImpl.getMessageClientId();
            serverId = anchorImpl.getServerIdV1();
            anchorTime = anchor.getCreateTime();
        }
        V2NIMMessageQueryDirection direction = option.getDirection();
        GetMessageDirectionEnum getMessageDirectionEnum = direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC ? GetMessageDirectionEnum.BACKWARD : GetMessageDirectionEnum.FORWARD;
        List<MsgTypeEnum> msgTypes = CollectionUtils.convert(option.getMessageTypes(), x -> {
            if (x == null) {
                return null;
            }
            return MsgTypeEnum.typeOfValue(x.getValue());
        });
        long startTime = option.getBeginTime();
        if (startTime == 0 && getMessageDirectionEnum == GetMessageDirectionEnum.BACKWARD) {
            startTime = Math.max(0, anchorTime);
        }
        long endTime = option.getEndTime();
        if (endTime == 0 && getMessageDirectionEnum != GetMessageDirectionEnum.BACKWARD) {
            endTime = Math.max(0, anchorTime);
        }
        MessageQueryOption result = new MessageQueryOption(
                sessionId,
                sessionType,
                startTime,
                endTime,
                serverId,
                clientId,
                option.getLimit(),
                getMessageDirectionEnum,
                msgTypes,
                true,
                false,
                true
        );
        // Setting this to true makes the cloud reply carry a next-page anchor no matter what the
        // caller asked for.
        result.setWithAnchor(true);
        return result;
    }

    /**
     * Only IMMessageImpl instances are converted and every other IMMessage maps to null. The true
     * flag passed to CollectionUtils.map governs how those entries are handled.
     */
    private List<V2NIMMessage> toV2Messages(Collection<? extends IMMessage> messages) {
        return CollectionUtils.map(messages, true, message -> {
            if (!(message instanceof IMMessageImpl)) {
                return null;
            }
            return MessageConverter.toV2Message((IMMessageImpl) message);
        });
    }
}
