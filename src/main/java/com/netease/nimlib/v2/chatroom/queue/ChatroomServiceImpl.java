/*
 * Implements the chatroom service API that callers use to send messages, manage members, tags and
 * room info, and listen for room events. Each operation first calls checkValid, then checks its
 * arguments, and on bad input logs and reports an error code without contacting the server. Valid
 * input becomes a protocol request, often shaped by ChatroomRequestBuilder, which is handed to the
 * inherited sendRequest or sendQueueRequest. Message sending and upload cancelling go to the
 * current core's room sender instead. A concurrent deque of custom attachment parsers is pushed to
 * the attached core after every change and whenever a new core is set.
 */
package com.netease.nimlib.v2.chatroom.queue;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.chatroom.request.QueryTagMemberCountRequest;
import com.netease.nimlib.chatroom.request.GetMembersByIdsRequest;
import com.netease.nimlib.chatroom.request.GetRoomHistoryRequest;
import com.netease.nimlib.chatroom.request.GetMessagesByTagsRequest;
import com.netease.nimlib.chatroom.request.KickMemberRequest;
import com.netease.nimlib.chatroom.request.MemberTempChatBanRequest;
import com.netease.nimlib.chatroom.request.TagTemporaryMuteRequest;
import com.netease.nimlib.chatroom.request.UpdateLocationRequest;
import com.netease.nimlib.chatroom.request.UpdateRoomInfoRequest;
import com.netease.nimlib.chatroom.request.UpdateRoomTagsRequest;
import com.netease.nimlib.chatroom.request.UpdateSelfMemberInfoRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomService;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMemberQueryOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMessageListOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMemberOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMessageOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomMemberRoleUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomSelfMemberUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagTempChatBannedParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMSendChatroomMessageParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomMemberListResult;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.request3.ChatroomRequestBuilder;
import com.netease.nimlib.v2.chatroom.request.GetMemberByTagRequest;
import com.netease.nimlib.v2.chatroom.request.QueryMemberByRoleRequest;
import com.netease.nimlib.v2.chatroom.request.SetMemberBannedRequest;
import com.netease.nimlib.v2.chatroom.request.SetMemberBlockedRequest;
import com.netease.nimlib.v2.chatroom.request.SetMemberRoleRequest;
import com.netease.nimlib.v2.chatroom.notification.ChatroomNotificationCenter;
import com.netease.nimlib.v2.chatroom.request2.ChatRoomRequest;
import com.netease.nimlib.v2.chatroom.sender.ChatroomMessageSender;

import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Depends on the base class for chatroomCore, checkValid, getInvocation, getRoomId and request
 * dispatch; every operation returns with nothing sent when checkValid returns false.
 */
public class ChatroomServiceImpl extends ChatroomServiceBase implements V2NIMChatroomService {

    /**
     * Parsers are kept newest-first with no duplicates; ConcurrentLinkedDeque's weakly consistent
     * iterators never throw ConcurrentModificationException, so registering on one thread while
     * the deque is read elsewhere does not fail that way.
     */
    private final Deque<V2NIMMessageCustomAttachmentParser> attachmentParsers = new ConcurrentLinkedDeque<>();

    @Override
    public String getServiceName() {
        // The same string is used as the log tag in every method below, so log lines and the
        // service name match.
        return "V2NIMChatroomService";
    }

    @Override
    public void sendMessage(V2NIMChatroomMessage message, V2NIMSendChatroomMessageParams params, V2NIMSuccessCallback<V2NIMSendChatroomMessageResult> successCallback, V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback) {
        // A false result ends the call here; no argument check or send happens after it.
        if (!checkValid("sendMessage")) {
            return;
        }
        // Unlike most methods below, a bad argument here goes through reportError with the enum
        // constant rather than reportFailure with its code and description.
        if (message == null) {
            Logger.error("V2NIMChatroomService", "sendMessage message is null or invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        // The sender is read from the core on each call rather than cached, so a core attached
        // later through setChatroomCore is used; a missing sender is reported as an illegal state,
        // not a bad parameter.
        ChatroomMessageSender sender = chatroomCore.getRoomSender();
        if (sender == null) {
            Logger.error("V2NIMChatroomService", "sendMessage v2ChatroomMessageSender is null");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return;
        }
        // getInvocation links the send to the current API call; params is passed on as given,
        // including null, and has no check in this method.
        sender.sendMessage(getInvocation(), message, params);
    }

    @Override
    public void cancelMessageAttachmentUpload(V2NIMChatroomMessage message, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("cancelMessageAttachmentUpload")) {
            return;
        }
        if (message == null) {
            Logger.error("V2NIMChatroomService", "cancelMessageAttachmentUpload message is null or invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        // Same lookup as sendMessage: the cancel must reach the sender held by the current core,
        // and a null sender ends the call with an illegal-state code.
        ChatroomMessageSender sender = chatroomCore.getRoomSender();
        if (sender == null) {
            Logger.error("V2NIMChatroomService", "cancelMessageAttachmentUpload v2ChatroomMessageSender is null");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return;
        }
        // Only the message object identifies which upload to cancel; nothing in this method checks
        // that the message has an upload in progress.
        sender.cancelUpload(getInvocation(), message);
    }

    @Override
    public void getMemberListByOption(V2NIMChatroomMemberQueryOption option, V2NIMSuccessCallback<V2NIMChatroomMemberListResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("getMemberListByOption")) {
            return;
        }
        // Range and field checks are left to the option's own isValid; a null option and an
        // invalid one give the same invalid-parameter failure.
        if (option == null || !option.isValid()) {
            Logger.error("V2NIMChatroomService", "getMessageList option is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The builder turns the option into the wire form that QueryMemberByRoleRequest carries.
        sendRequest(new QueryMemberByRoleRequest(ChatroomRequestBuilder.buildMemberQuery(option)));
    }

    @Override
    public void getMessageList(V2NIMChatroomMessageListOption option, V2NIMSuccessCallback<List<V2NIMChatroomMessage>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("getMessageList")) {
            return;
        }
        if (option == null || !option.isValid()) {
            Logger.error("V2NIMChatroomService", "getMessageList option is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // A null or empty type list leaves types as null, and that null goes into the request
        // unchanged.
        List<V2NIMMessageType> messageTypes = option.getMessageTypes();
        int[] types = null;
        if (messageTypes != null && !messageTypes.isEmpty()) {
            types = new int[messageTypes.size()];
            // Entries are mapped in list order, so types[i] is the wire value of
            // messageTypes.get(i).
            for (int i = 0; i < messageTypes.size(); i++) {
                V2NIMMessageType type = messageTypes.get(i);
                // A single unusable entry rejects the whole call: [TEXT, CALL] fails at i = 1 and
                // sends nothing, while [TEXT, IMAGE] gives a two-element array of their values.
                if (type == null
                        || type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_INVALID
                        || type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT
                        || type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL) {
                    Logger.error("V2NIMChatroomService", "getMessageList messageTypes is invalid");
                    reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
                    return;
                }
                // getValue supplies the integer the protocol expects for each type.
                types[i] = type.getValue();
            }
        }
        // The reverse flag is true only for ascending order: ASC gives true, while DESC or a null
        // direction gives false.
        boolean isReverse = option.getDirection() == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC;
        // Begin time and limit go through as the option holds them; their ranges are left to
        // option.isValid above.
        sendRequest(new GetRoomHistoryRequest(option.getBeginTime(), option.getLimit(), isReverse, types));
    }

    @Override
    public void updateMemberRole(String accountId, V2NIMChatroomMemberRoleUpdateParams updateParams, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("updateMemberRole")) {
            return;
        }
        // TextUtils.isEmpty rejects both null and "", so an empty account id never reaches the
        // server.
        if (TextUtils.isEmpty(accountId)) {
            Logger.error("V2NIMChatroomService", "updateMemberRole accountId is null");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Checked after the account id, so a call with both arguments bad fails on the account id
        // first; both checks give the same code.
        if (updateParams == null || !updateParams.isValid()) {
            Logger.error("V2NIMChatroomService", "updateMemberRole option is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The builder joins account id and role parameters into the single wire object
        // SetMemberRoleRequest takes.
        sendRequest(new SetMemberRoleRequest(ChatroomRequestBuilder.buildMemberRoleUpdate(accountId, updateParams)));
    }

    @Override
    public void setMemberBlockedStatus(String accountId, boolean blocked, String notificationExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("setMemberBlockedStatus")) {
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            Logger.error("V2NIMChatroomService", "setMemberBlockedStatus accountId is null");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Both true and false pass through, so this one method both sets and clears the blocked
        // state; notificationExtension may be null and is not checked.
        sendRequest(new SetMemberBlockedRequest(accountId, blocked, notificationExtension));
    }

    @Override
    public void setMemberChatBannedStatus(String accountId, boolean banned, String notificationExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("setMemberChatBannedStatus")) {
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            Logger.error("V2NIMChatroomService", "setMemberChatBannedStatus accountId is null");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Same shape as the blocked call: banned true or false is sent as given with the optional
        // extension.
        sendRequest(new SetMemberBannedRequest(accountId, banned, notificationExtension));
    }

    @Override
    public void setMemberTempChatBanned(String accountId, long duration, boolean needNotify, String notificationExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("setMemberTempChatBanned")) {
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            Logger.error("V2NIMChatroomService", "setMemberTempChatBanned accountId is null");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // duration and needNotify go to the server unchecked; only the account id is validated
        // here.
        sendRequest(new MemberTempChatBanRequest(accountId, duration, needNotify, notificationExtension));
    }

    @Override
    public void updateChatroomInfo(V2NIMChatroomUpdateParams updateParams, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("updateChatroomInfo")) {
            return;
        }
        // Validation of the update fields is left to updateParams.isValid.
        if (updateParams == null || !updateParams.isValid()) {
            Logger.error("V2NIMChatroomService", "updateChatroomInfo updateParams is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // buildAntispamConfig is called even when antispamConfig is null, so whatever it returns
        // for null is what the request carries.
        UpdateRoomInfoRequest rawRequest = new UpdateRoomInfoRequest(ChatroomRequestBuilder.buildUpdateParams(updateParams), updateParams.isNotificationEnabled(), updateParams.getNotificationExtension(), ChatroomRequestBuilder.buildAntispamConfig(antispamConfig));
        // The anonymous ChatRoomRequest lets local work run inside onResponse once the server has
        // answered this update.
        sendQueueRequest(new ChatRoomRequest(chatroomCore, rawRequest) {
            @Override
            public void onResponse(BaseResponse response) {
                // The base handling runs first for every response, success or failure; only after
                // it does the success branch touch local state.
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The core's copy of room info changes only after the server accepts the
                    // update, using the same updateParams captured from the call; on failure the
                    // old values stay.
                    ChatroomServiceImpl.this.chatroomCore.applyUpdateParams(updateParams);
                }
            }
        });
    }

    @Override
    public void updateSelfMemberInfo(V2NIMChatroomSelfMemberUpdateParams updateParams, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("updateSelfMemberInfo")) {
            return;
        }
        // Field checks are left to the params object; a null or invalid one sends nothing.
        if (updateParams == null || !updateParams.isValid()) {
            Logger.error("V2NIMChatroomService", "updateSelfMemberInfo updateParams is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Besides the built member fields, the request carries the notification flag, its
        // extension, the persistence flag and the antispam config, each read from the same params
        // object.
        sendRequest(new UpdateSelfMemberInfoRequest(ChatroomRequestBuilder.buildSelfMemberUpdate(updateParams), updateParams.isNotificationEnabled(), updateParams.getNotificationExtension(), updateParams.isPersistence(), ChatroomRequestBuilder.buildAntispamConfig(antispamConfig)));
    }

    @Override
    public void getMemberByIds(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMChatroomMember>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("getMemberByIds")) {
            return;
        }
        // CollectionUtils.isEmpty rejects a null or empty list; blank or repeated ids inside a
        // non-empty list are not checked here.
        if (CollectionUtils.isEmpty(accountIds)) {
            Logger.error("V2NIMChatroomService", "getMemberByIds accountIds is null or empty");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The list is passed in as given, with no de-duplication or size limit applied in this
        // method.
        sendRequest(new GetMembersByIdsRequest(accountIds));
    }

    @Override
    public void kickMember(String accountId, String notificationExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("kickMember")) {
            return;
        }
        // Only the account id is required; notificationExtension may be null.
        if (TextUtils.isEmpty(accountId)) {
            Logger.error("V2NIMChatroomService", "kickMember accountId is null or empty");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        KickMemberRequest rawRequest = new KickMemberRequest(accountId, notificationExtension);
        // As in updateChatroomInfo, the anonymous subclass lets a local step follow the server's
        // answer to this kick.
        sendQueueRequest(new ChatRoomRequest(chatroomCore, rawRequest) {
            @Override
            public void onResponse(BaseResponse response) {
                // The base handling runs for every response before the success check.
                super.onResponse(response);
                if (response.isSuccess()) {
                    // A successful kick raises a member-exit event locally for this room's client
                    // id and the kicked account; a failed kick raises nothing.
                    ChatroomNotificationCenter.notifyChatroomMemberExit(ChatroomServiceImpl.this.chatroomCore.getRoomClientId(), accountId);
                }
            }
        });
    }

    @Override
    public void setTempChatBannedByTag(V2NIMChatroomTagTempChatBannedParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("setTempChatBannedByTag")) {
            return;
        }
        // Tag, duration and notify settings are checked only through params.isValid.
        if (params == null || !params.isValid()) {
            Logger.error("V2NIMChatroomService", "setTempChatBannedByTag params is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Every field is unpacked from params here rather than built by ChatroomRequestBuilder,
        // including the tags that should receive the notification.
        sendRequest(new TagTemporaryMuteRequest(params.getTargetTag(), params.getDuration(), params.isNotificationEnabled(), params.getNotificationExtension(), params.getNotifyTargetTags()));
    }

    @Override
    public void getMemberListByTag(V2NIMChatroomTagMemberOption option, V2NIMSuccessCallback<V2NIMChatroomMemberListResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("getMemberListByTag")) {
            return;
        }
        // A null or invalid option is rejected before the builder is called.
        if (option == null || !option.isValid()) {
            Logger.error("V2NIMChatroomService", "getMemberListByTag option is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The builder turns the tag option into the wire form that GetMemberByTagRequest takes.
        sendRequest(new GetMemberByTagRequest(ChatroomRequestBuilder.buildTagMemberQuery(option)));
    }

    @Override
    public void getMemberCountByTag(String tag, V2NIMSuccessCallback<Long> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("getMemberCountByTag")) {
            return;
        }
        // Both a null tag and "" are rejected with the same invalid-parameter failure.
        if (TextUtils.isEmpty(tag)) {
            Logger.error("V2NIMChatroomService", "getMemberCountByTag tag is null or empty");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The tag string is sent as given; nothing here trims it or checks its length.
        sendRequest(new QueryTagMemberCountRequest(tag));
    }

    @Override
    public void updateChatroomLocationInfo(V2NIMChatroomLocationConfig locationConfig, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("updateChatroomLocationInfo")) {
            return;
        }
        // Location values are checked only through locationConfig.isValid.
        if (locationConfig == null || !locationConfig.isValid()) {
            Logger.error("V2NIMChatroomService", "updateChatroomLocationInfo option is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The builder turns the location config into the wire form that UpdateLocationRequest
        // carries.
        sendRequest(new UpdateLocationRequest(ChatroomRequestBuilder.buildLocationConfig(locationConfig)));
    }

    @Override
    public void updateChatroomTags(V2NIMChatroomTagsUpdateParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("updateChatroomTags")) {
            return;
        }
        // Although the log says null, an invalid params object also ends here with the same
        // failure.
        if (params == null || !params.isValid()) {
            Logger.error("V2NIMChatroomService", "updateChatroomTags updateParams is null");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The builder turns the tag update into the wire form that UpdateRoomTagsRequest takes.
        sendRequest(new UpdateRoomTagsRequest(ChatroomRequestBuilder.buildTagsUpdate(params)));
    }

    @Override
    public void getMessageListByTag(V2NIMChatroomTagMessageOption option, V2NIMSuccessCallback<List<V2NIMChatroomMessage>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("getMessageListByTag")) {
            return;
        }
        // A null or invalid option is rejected before the builder runs.
        if (option == null || !option.isValid()) {
            Logger.error("V2NIMChatroomService", "getMessageListByTag option is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Unlike the other queries, the built Property is held in a local variable before it is
        // wrapped in GetMessagesByTagsRequest.
        Property request = ChatroomRequestBuilder.buildTagMessageOption(option);
        sendRequest(new GetMessagesByTagsRequest(request));
    }

    @Override
    public void registerCustomAttachmentParser(V2NIMMessageCustomAttachmentParser attachmentParser) {
        // contains compares with equals, so registering the same parser twice is ignored; addFirst
        // puts the latest first, so registering A then B gives the order [B, A].
        if (attachmentParser != null && !attachmentParsers.contains(attachmentParser)) {
            attachmentParsers.addFirst(attachmentParser);
            // With no core yet, the parser only waits in the deque; setChatroomCore hands it over
            // once a core is attached.
            if (chatroomCore != null) {
                chatroomCore.setAttachmentParsers(attachmentParsers);
            }
        }
    }

    @Override
    public void unregisterCustomAttachmentParser(V2NIMMessageCustomAttachmentParser attachmentParser) {
        if (attachmentParser != null) {
            // remove drops the first equal element, and since registration refuses duplicates
            // there is at most one; removing an absent parser changes nothing, yet the core is
            // still updated.
            attachmentParsers.remove(attachmentParser);
            if (chatroomCore != null) {
                // The core gets the deque again after each removal, just as after each
                // registration.
                chatroomCore.setAttachmentParsers(attachmentParsers);
            }
        }
    }

    // Hands the registered attachment parsers to the newly attached core.
    @Override
    public void setChatroomCore(ChatroomCore core) {
        // The base class stores the core first; the parser list is handed to it after that.
        super.setChatroomCore(core);
        // A null core skips the handover, and the deque keeps its parsers for the next core.
        if (core != null) {
            core.setAttachmentParsers(attachmentParsers);
        }
    }

    @Override
    public void addChatroomListener(V2NIMChatroomListener listener) {
        // Listener calls use checkV2ModeValid instead of checkValid, and a failed check is logged
        // here with nothing registered.
        if (!checkV2ModeValid("V2NIMChatroomService", "addChatroomListener")) {
            Logger.error("V2NIMChatroomService", "addChatroomListener checkV2ModeValid failed");
            return;
        }
        // A null listener is ignored without a log or an error report.
        if (listener == null) {
            return;
        }
        // Listeners are stored under the room id, so each one gets events only for this service's
        // room.
        ChatroomNotificationCenter.registerListener(getRoomId(), listener);
    }

    @Override
    public void removeChatroomListener(V2NIMChatroomListener listener) {
        // Same mode check as addChatroomListener; on failure it logs and removes nothing.
        if (!checkV2ModeValid("V2NIMChatroomService", "removeChatroomListener")) {
            Logger.error("V2NIMChatroomService", "removeChatroomListener checkV2ModeValid failed");
            return;
        }
        if (listener == null) {
            return;
        }
        // Removal uses the same room id key as registration, so only a listener added through this
        // room is removed.
        ChatroomNotificationCenter.unregisterListener(getRoomId(), listener);
    }

}
