/*
 * Serves friend and friend-request calls from local storage and server requests. Write calls (add,
 * delete, accept, reject, set info) check their arguments and then send a request to
 * RequestDispatcher with this call's responder attached, so the reply comes when the request
 * completes. Read calls query FriendDBHelper or MsgDBHelper and reply right away, except that
 * friend lists first get user profiles through fillUserInfo. Friend requests are stored as
 * AddFriend system messages and are turned into application objects, with statuses mapped by
 * AddApplicationStatusConverter. Results and argument errors go back through getResponder(), not
 * through the callback parameters.
 */
package com.netease.nimlib.v2.friend;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.friend.AddFriendRequest;
import com.netease.nimlib.biz.request.friend.DeleteFriendRequest;
import com.netease.nimlib.biz.request.friend.SetFriendInfoRequest;
import com.netease.nimlib.friend.FriendDBHelper;
import com.netease.nimlib.friend.FriendInfo;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendSearchOption;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendDeleteParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendSetParams;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.friend.addapplication.V2NIMFriendAddApplicationImpl;
import com.netease.nimlib.v2.friend.addapplication.FriendAddApplicationResultImpl;
import com.netease.nimlib.v2.friend.addapplication.FriendImpl;
import com.netease.nimlib.v2.service.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Each public operation answers exactly once through getResponder(), either with an error for bad
 * input or with the result; listener registration is the only part that does not reply.
 */
public class FriendServiceRemote extends BaseService implements V2NIMFriendService {

    @Override
    public void addFriend(String accountId, V2NIMFriendAddParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        // The checks run in a fixed order: empty id, then null params, then adding yourself. The
        // first failure is the one reported.
        if (TextUtils.isEmpty(accountId)) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).reply();
            return;
        }
        if (params == null) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params == null").reply();
            return;
        }
        if (TextUtils.equals(accountId, AccountInfo.getAccount())) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "add self: " + accountId).reply();
            return;
        }
        // The add mode byte comes from the params' mode enum. Accept and reject below reuse this
        // same request type with fixed mode values instead.
        AddFriendRequest request = new AddFriendRequest(accountId, params.getAddMode().getValue(), params.getPostscript());
        request.setResponder(getResponder());
        // The request is marked retryable, as in delete, accept and reject; setFriendInfo does not
        // do this.
        request.setRetryable(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void deleteFriend(String accountId, V2NIMFriendDeleteParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (TextUtils.isEmpty(accountId)) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).reply();
            return;
        }
        // The self check runs before params are looked at, so deleting yourself fails even when
        // params is null.
        if (TextUtils.equals(accountId, AccountInfo.getAccount())) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "delete self: " + accountId).reply();
            return;
        }
        if (params == null) {
            // A null params becomes a default-built params object, so params.isDeleteAlias() below
            // never sees null.
            params = V2NIMFriendDeleteParams.V2NIMFriendDeleteParamsBuilder.builder().build();
        }
        DeleteFriendRequest request = new DeleteFriendRequest(accountId, params.isDeleteAlias());
        request.setResponder(getResponder());
        request.setRetryable(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void acceptAddApplication(V2NIMFriendAddApplication addApplication, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        // Only applications of this concrete type pass, such as those built by
        // getAddApplicationList. A null application also fails instanceof and is rejected here.
        if (!(addApplication instanceof V2NIMFriendAddApplicationImpl)) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application is invalid:" + addApplication).reply();
            return;
        }
        // add mode 3: accept the application
        AddFriendRequest request = new AddFriendRequest(addApplication.getApplicantAccountId(), (byte) 3, null);
        request.setResponder(getResponder());
        request.setRetryable(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void rejectAddApplication(V2NIMFriendAddApplication addApplication, String postscript, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!(addApplication instanceof V2NIMFriendAddApplicationImpl)) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application is invalid:" + addApplication).reply();
            return;
        }
        // add mode 4: reject the application
        AddFriendRequest request = new AddFriendRequest(addApplication.getApplicantAccountId(), (byte) 4, postscript);
        request.setResponder(getResponder());
        request.setRetryable(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void setFriendInfo(String accountId, V2NIMFriendSetParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (TextUtils.isEmpty(accountId)) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).reply();
            return;
        }
        // Objects.equals is used here where the other methods use TextUtils.equals. For two
        // Strings both give the same equality result.
        if (Objects.equals(accountId, AccountInfo.getAccount())) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId can not be self: " + accountId).reply();
            return;
        }
        if (params == null) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params == null").reply();
            return;
        }
        // At least one of alias or server extension must be non-null, since a request with neither
        // field would change nothing.
        if (params.getAlias() == null && params.getServerExtension() == null) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is invalid: " + params).reply();
            return;
        }
        // The request is built field by field under numeric tags. The account tag is always put,
        // while the alias and extension tags are put only when non-null, so a null alias is left
        // out rather than sent.
        Property packetReader = new Property();
        packetReader.put(4, accountId);
        if (params.getAlias() != null) {
            packetReader.put(8, params.getAlias());
        }
        if (params.getServerExtension() != null) {
            packetReader.put(10, params.getServerExtension());
        }
        SetFriendInfoRequest request = new SetFriendInfoRequest(packetReader);
        request.setResponder(getResponder());
        // This request is not marked retryable, unlike the add and delete requests above.
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void getFriendList(V2NIMSuccessCallback<List<V2NIMFriend>> callback, V2NIMFailureCallback failureCallback) {
        // Reads every friend row stored locally; no server call is made to get the list itself.
        List<FriendInfo> friends = FriendDBHelper.getFriends();
        // The responder is taken before fillUserInfo and handed into its callback, because that
        // callback may run later from the user service.
        Responder responder = getResponder();
        List<FriendImpl> finalFriends = CollectionUtils.map(friends, new CollectionUtils.Transformer<FriendInfo, FriendImpl>() {
            @Override
            public FriendImpl transform(FriendInfo friendInfo) {
                return friendInfo.toV2Friend();
            }
        });
        fillUserInfo(finalFriends, new Clock.Callback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                respondWithFriends(responder, finalFriends);
            }
        });
    }

    /**
     * Attaches a V2NIMUser profile to each friend, looked up by account id in one getUserList
     * call. The callback gets true only when that call succeeds with a non-empty list, and false
     * for an empty input, an empty answer or a failure. An empty input calls back at once, without
     * reaching the user service.
     */
    public static void fillUserInfo(final List<FriendImpl> friends, final Clock.Callback<Boolean> callback) {
        if (CollectionUtils.isEmpty(friends)) {
            callback.onResult(false);
            return;
        }
        List<String> accountIds = CollectionUtils.map(friends, new CollectionUtils.Transformer<FriendImpl, String>() {
            @Override
            public String transform(FriendImpl v2NIMFriend) {
                return v2NIMFriend.getAccountId();
            }
        });
        V2NIMUserService userService = NIMClient.getService(V2NIMUserService.class);
        userService.getUserList(accountIds, new V2NIMSuccessCallback<List<V2NIMUser>>() {
            @Override
            public void onSuccess(final List<V2NIMUser> v2NIMUserList) {
                if (CollectionUtils.isEmpty(v2NIMUserList)) {
                    callback.onResult(false);
                    return;
                }
                // Users are keyed by account id so that each friend costs one lookup. If the
                // answer repeats an account id, the later entry wins.
                Map<String, V2NIMUser> userMap = new HashMap<>();
                for (V2NIMUser user : v2NIMUserList) {
                    userMap.put(user.getAccountId(), user);
                }
                for (final FriendImpl friend : friends) {
                    V2NIMUser user = userMap.get(friend.getAccountId());
                    // A friend with no matching user gets setUserProfile(null), because Map.get
                    // returns null for a missing key.
                    friend.setUserProfile(user);
                }
                callback.onResult(true);
            }
        }, new V2NIMFailureCallback() {
            @Override
            public void onFailure(V2NIMError v2NIMError) {
                Logger.error("V2NIMFriendServiceRemote", "getUserList " + v2NIMError);
                callback.onResult(false);
            }
        });
    }

    /**
     * The mapping is an identity that only widens the element type, because in Java a
     * List<FriendImpl> cannot be passed where a List<V2NIMFriend> is expected.
     */
    private void respondWithFriends(Responder responder, List<FriendImpl> friendInfos) {
        List<V2NIMFriend> friends = CollectionUtils.map(friendInfos, new CollectionUtils.Transformer<FriendImpl, V2NIMFriend>() {
            @Override
            public V2NIMFriend transform(FriendImpl friendInfo) {
                return friendInfo;
            }
        });
        responder.setResult(friends).reply();
    }

    @Override
    public void getFriendByIds(final List<String> friendAccountIds, V2NIMSuccessCallback<List<V2NIMFriend>> callback, V2NIMFailureCallback failureCallback) {
        if (CollectionUtils.isEmpty(friendAccountIds)) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds isEmpty").reply();
            return;
        }

        // The batch query returns rows in database order. The loops below put them back in the
        // caller's order.
        final List<FriendInfo> list = FriendDBHelper.queryFriendsBatch(friendAccountIds);
        List<FriendImpl> finalFriends = CollectionUtils.mapList(list, true,
                new CollectionUtils.Transformer<FriendInfo, FriendImpl>() {
                    @Override
                    public FriendImpl transform(FriendInfo friendInfo) {
                        return friendInfo.toV2Friend();
                    }
                });

        // Indexing by account id lets the next loop rebuild the order of friendAccountIds in a
        // single pass.
        Map<String, FriendImpl> friendMap = new HashMap<>();
        for (FriendImpl friendInfo : finalFriends) {
            friendMap.put(friendInfo.getAccountId(), friendInfo);
        }

        List<FriendImpl> resultFriends = new ArrayList<>();
        // Ids with no stored row are dropped, and repeated ids appear again as the same object.
        // For example, a request for [b, a, b, c] with rows for a and b gives [b, a, b].
        for (String accountId : friendAccountIds) {
            if (friendMap.containsKey(accountId)) {
                resultFriends.add(friendMap.get(accountId));
            }
        }

        final Responder responder = getResponder();
        fillUserInfo(resultFriends, new Clock.Callback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                respondWithFriends(responder, resultFriends);
            }
        });
    }

    @Override
    public void checkFriend(List<String> accountIds, V2NIMSuccessCallback<Map<String, Boolean>> callback, V2NIMFailureCallback failureCallback) {
        if (CollectionUtils.isEmpty(accountIds)) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds isEmpty").reply();
            return;
        }

        // Every requested id starts as false, so ids with no stored row still appear in the map.
        // Repeated ids collapse into one key.
        Map<String, Boolean> resultMap = new HashMap<>();
        for (String accountId : accountIds) {
            resultMap.put(accountId, false);
        }
        List<FriendInfo> list = FriendDBHelper.queryFriendsBatch(accountIds);
        for (FriendInfo friendInfo : list) {
            String accountId = friendInfo.getAccount();
            // A row counts as a friend only when both its relation flag and its valid flag equal
            // 1. A row with relation 1 and valid 0, for example, stays false.
            boolean isFriend = friendInfo.getRelationFlag() == 1 && friendInfo.getValidFlag() == 1;
            resultMap.put(accountId, isFriend);
        }
        getResponder().setResult(resultMap).reply();
    }

    @Override
    public void getAddApplicationList(V2NIMFriendAddApplicationQueryOption option, V2NIMSuccessCallback<V2NIMFriendAddApplicationResult> callback, V2NIMFailureCallback failureCallback) {
        if (option == null) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null").reply();
            return;
        }

        List<SystemMessageStatus> systemMessageStatuses;
        // An empty or null status filter is expanded to every application status, so no status
        // filter means all statuses.
        if (CollectionUtils.isEmpty(option.getStatus())) {
            systemMessageStatuses = new ArrayList<>();
            for (V2NIMFriendAddApplicationStatus status : V2NIMFriendAddApplicationStatus.values()) {
                systemMessageStatuses.add(AddApplicationStatusConverter.toSystemMessageStatus(status));
            }
        } else {
            systemMessageStatuses = CollectionUtils.mapList(option.getStatus(), true, new CollectionUtils.Transformer<V2NIMFriendAddApplicationStatus, SystemMessageStatus>() {

                @Override
                public SystemMessageStatus transform(V2NIMFriendAddApplicationStatus v2NIMFriendAddApplicationStatus) {
                    return AddApplicationStatusConverter.toSystemMessageStatus(v2NIMFriendAddApplicationStatus);
                }
            });
        }
        // One row more than the limit is asked for, so that the query alone shows whether another
        // page exists. The offset is narrowed to int for the database call.
        ArrayList<SystemMessage> systemMessages = MsgDBHelper.querySystemMessage(
                CollectionUtils.asList(SystemMessageType.AddFriend),
                systemMessageStatuses,
                (int) option.getOffset(),
                option.getLimit() + 1);

        // Attachments are parsed in place first, because the transform below reads
        // getAttachObject() as an AddFriendNotify.
        ExtensionCodec.parseAttachments(systemMessages);
        List<V2NIMFriendAddApplication> addApplications = CollectionUtils.map(systemMessages, new CollectionUtils.Transformer<SystemMessage, V2NIMFriendAddApplication>() {

            @Override
            public V2NIMFriendAddApplication transform(SystemMessage systemMessage) {
                AddFriendNotify notify = (AddFriendNotify) systemMessage.getAttachObject();
                // A message whose attachment did not parse to a notify object gives null instead
                // of an application.
                if (notify == null) {
                    return null;
                }

                AddFriendNotify.Event event = notify.getEvent();
                V2NIMFriendAddApplicationStatus applicationStatus = AddApplicationStatusConverter.toApplicationStatus(systemMessage.getStatus());

                String fromAccount = systemMessage.getFromAccount();
                String applicantAccountId;
                String recipientAccountId;
                String operatorAccountId;

                // Direct adds and verify requests received from another account make the current
                // account the recipient and the sender the applicant.
                if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT || event == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                    // received from another account: the sender is the applicant
                    recipientAccountId = AccountInfo.getAccount();
                    // A received verify request that has moved past init or direct add is recorded
                    // with the current account as operator; in every other received case the
                    // operator is the applicant.
                    if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST
                            && applicationStatus != V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT
                            && applicationStatus != V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD) {
                        operatorAccountId = AccountInfo.getAccount();
                        applicantAccountId = fromAccount;
                    } else {
                        applicantAccountId = fromAccount;
                        operatorAccountId = applicantAccountId;
                    }
                } else {
                    // Any other event counts as an application the current account sent. The
                    // sender of the stored message is then both the recipient and the operator.
                    applicantAccountId = AccountInfo.getAccount();
                    recipientAccountId = fromAccount;
                    operatorAccountId = fromAccount;
                }

                // The read flag is the inverse of the message's unread flag. Both server and local
                // message ids are kept on the application.
                boolean read = !systemMessage.isUnread();
                V2NIMFriendAddApplicationImpl result = new V2NIMFriendAddApplicationImpl(
                        applicantAccountId,
                        recipientAccountId,
                        operatorAccountId,
                        systemMessage.getContent(),
                        applicationStatus,
                        systemMessage.getTime(),
                        read,
                        systemMessage.getMessageServerId(),
                        systemMessage.getMessageId());
                return result;
            }
        });

        boolean finished;
        // With the extra row, page size shows whether more remain. For example, with offset 0 and
        // limit 20: 21 rows means the 21st is dropped, finished is false and nextOffset is 20,
        // while 15 rows means finished is true and nextOffset is 0.
        if (systemMessages.size() <= option.getLimit()) {
            finished = true;
        } else {
            finished = false;
            addApplications.remove(addApplications.size() - 1);
        }
        final long nextOffset = finished ? 0 : option.getOffset() + addApplications.size();
        FriendAddApplicationResultImpl result = new FriendAddApplicationResultImpl(addApplications, nextOffset, finished);
        getResponder().setResult(result).reply();
    }

    @Override
    public void getAddApplicationUnreadCount(V2NIMSuccessCallback<Integer> callback, V2NIMFailureCallback failureCallback) {
        // Counts AddFriend system messages that are still in init status.
        int unread = MsgDBHelper.querySystemMessagesDistinctCount(
                SystemMessageType.AddFriend,
                SystemMessageStatus.init,
                true);
        // A negative count is treated as a database read failure and reported with that error code
        // rather than as a result.
        if (unread < 0) {
            getResponder().setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_DATABASE_READ_FAILED).reply();
            return;
        }
        getResponder().setResult(unread).reply();
    }

    @Override
    public void setAddApplicationRead(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failureCallback) {
        // Marks every AddFriend system message read, whatever its status, and then replies with a
        // null result.
        MsgDBHelper.setAllSystemMessageRead(CollectionUtils.asList(SystemMessageType.AddFriend));
        getResponder().setResult(null).reply();
    }

    @Override
    public void setAddApplicationReadEx(V2NIMFriendAddApplication readApplication, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failureCallback) {
        // When checkAvailable reports false the method returns here and sends no reply of its own.
        if (!checkAvailable("setAddApplicationReadEx")) return;

        if (readApplication != null) {
            String applicantAccountId = readApplication.getApplicantAccountId();
            String recipientAccountId = readApplication.getRecipientAccountId();
            readApplication.getTimestamp();

            if (TextUtils.isEmpty(applicantAccountId)) {
                String reason = "application.applicantAccountId is empty";
                Logger.warn("V2NIMFriendServiceRemote", "setAddApplicationReadEx " + reason);
                getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), reason).reply();
                return;
            }

            if (TextUtils.isEmpty(recipientAccountId)) {
                String reason = "application.recipientAccountId is empty";
                Logger.warn("V2NIMFriendServiceRemote", "setAddApplicationReadEx " + reason);
                getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), reason).reply();
                return;
            }

            // The application must involve the current account on at least one side. If neither
            // side is self, it is rejected.
            if (!TextUtils.equals(applicantAccountId, AccountInfo.getAccount())
                    && !TextUtils.equals(recipientAccountId, AccountInfo.getAccount())) {
                String reason = "application.applicantAccountId or application.recipientAccountId are not self";
                getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), reason).reply();
                return;
            }

            // The ids are swapped so that applicantAccountId always holds the current account
            // before marking read. For example, applicant b and recipient self a become (a, b).
            if (!TextUtils.equals(applicantAccountId, AccountInfo.getAccount())) {
                String temp = applicantAccountId;
                applicantAccountId = recipientAccountId;
                recipientAccountId = temp;
            }
            MsgDBHelper.markSystemMessageRead(applicantAccountId, SystemMessageType.AddFriend, recipientAccountId);
        } else {
            // A null application means "mark all": it behaves like setAddApplicationRead.
            MsgDBHelper.setAllSystemMessageRead(CollectionUtils.asList(SystemMessageType.AddFriend));
        }
        getResponder().setResult(null).reply();
    }

    @Override
    public void searchFriendByOption(V2NIMFriendSearchOption v2NIMFriendSearchOption, V2NIMSuccessCallback<List<V2NIMFriend>> callback, V2NIMFailureCallback failureCallback) {
        if (v2NIMFriendSearchOption == null) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null").reply();
            return;
        }

        // The keyword must be non-empty, and at least one of account id or alias must be searched,
        // before the database is touched.
        if (TextUtils.isEmpty(v2NIMFriendSearchOption.getKeyword())) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getKeyword isEmpty: " + v2NIMFriendSearchOption).reply();
            return;
        }

        if (!v2NIMFriendSearchOption.isSearchAccountId() && !v2NIMFriendSearchOption.isSearchAlias()) {
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "isSearchAccountId&isSearchAlias false: " + v2NIMFriendSearchOption).reply();
            return;
        }

        // Note the argument order: searchFriends takes the alias flag before the account id flag.
        List<FriendInfo> list = FriendDBHelper.searchFriends(
                v2NIMFriendSearchOption.getKeyword(),
                v2NIMFriendSearchOption.isSearchAlias(),
                v2NIMFriendSearchOption.isSearchAccountId());
        List<FriendImpl> v2NIMFriendImplList = CollectionUtils.map(list, new CollectionUtils.Transformer<FriendInfo, FriendImpl>() {
            @Override
            public FriendImpl transform(FriendInfo friendInfo) {
                return friendInfo.toV2Friend();
            }
        });
        final Responder responder = getResponder();
        fillUserInfo(v2NIMFriendImplList, new Clock.Callback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                respondWithFriends(responder, v2NIMFriendImplList);
            }
        });
    }

    @Override
    public void addFriendListener(V2NIMFriendListener listener) {
        // Listeners are kept by DataSyncNotifier, not by this service, so adding and removing go
        // straight through to it.
        DataSyncNotifier.addListener(listener);
    }

    @Override
    public void removeFriendListener(V2NIMFriendListener listener) {
        DataSyncNotifier.removeListener(listener);
    }

    @Override
    public void clearAllAddApplication(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failureCallback) {
        if (!checkAvailable("clearAllAddApplication")) return;

        // Deletes every stored AddFriend system message, so getAddApplicationList and the unread
        // count return nothing afterward.
        MsgDBHelper.clearSystemMessages(CollectionUtils.asList(SystemMessageType.AddFriend));
        getResponder().setResult(null).reply();
    }

    @Override
    public void deleteAddApplication(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failureCallback) {
        if (!checkAvailable("deleteAddApplication")) return;

        if (application == null) {
            String reason = "application == null";
            Logger.warn("V2NIMFriendServiceRemote", "deleteAddApplication " + reason);
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), reason).reply();
            return;
        }

        String applicantAccountId = application.getApplicantAccountId();
        String recipientAccountId = application.getRecipientAccountId();
        String targetAccountId;
        long timestamp = application.getTimestamp();

        if (TextUtils.isEmpty(applicantAccountId)) {
            String reason = "application.applicantAccountId is empty";
            Logger.warn("V2NIMFriendServiceRemote", "deleteAddApplication " + reason);
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), reason).reply();
            return;
        }

        if (TextUtils.isEmpty(recipientAccountId)) {
            String reason = "application.recipientAccountId is empty";
            Logger.warn("V2NIMFriendServiceRemote", "deleteAddApplication " + reason);
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), reason).reply();
            return;
        }
        // As in setAddApplicationReadEx, one side must be the current account. This is checked
        // before the timestamp, so a foreign application with a bad timestamp is reported as not
        // self.
        if (!TextUtils.equals(applicantAccountId, AccountInfo.getAccount())
                && !TextUtils.equals(recipientAccountId, AccountInfo.getAccount())) {
            String reason = "application.applicantAccountId or application.recipientAccountId are not self";
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), reason).reply();
            return;
        }
        // A timestamp of zero or less is rejected, because the delete below finds the stored
        // message by its timestamp.
        if (timestamp <= 0) {
            String reason = "application.timestamp is invalid";
            Logger.warn("V2NIMFriendServiceRemote", "deleteAddApplication " + reason);
            getResponder().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), reason).reply();
            return;
        }

        // The target is whichever side is not the current account. For example, applicant self a
        // with recipient b targets b, and applicant b with recipient self a also targets b.
        if (TextUtils.equals(applicantAccountId, AccountInfo.getAccount())) {
            targetAccountId = recipientAccountId;
        } else {
            targetAccountId = applicantAccountId;
        }

        // The delete is keyed by message type, the other party's account and the exact timestamp,
        // so only a stored message with that exact time is removed.
        MsgDBHelper.deleteSystemMessage(
                SystemMessageType.AddFriend,
                targetAccountId,
                timestamp
        );
        getResponder().setResult(null).reply();
    }
}
