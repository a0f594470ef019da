/*
 * Handles responses to the local user's friend operations: adding, deleting and updating friend
 * info. Each handler changes FriendCache and related local stores only when the response is
 * HTTP-OK. Every handler ends with notifyResult(response, null), so callers are told of success
 * and failure alike, with no payload. For add-friend, the parsed status decides the cache update
 * and, when the request came from a system message, the new status of that stored AddFriend
 * message. On failure, the error code decides whether that message is marked expired or left as
 * is.
 */
package com.netease.nimlib.biz.handler.friend;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.friend.AddFriendRequest;
import com.netease.nimlib.biz.request.friend.DeleteFriendRequest;
import com.netease.nimlib.biz.request.friend.SetFriendInfoRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.friend.EmptyFriendResponse;
import com.netease.nimlib.friend.FriendAliasHelper;
import com.netease.nimlib.friend.FriendCache;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.NimErrorCodeMapper;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.friend.addapplication.V2NIMFriendAddApplicationImpl;

/**
 * 好友操作相关
 */
public class FriendResponseHandler extends BaseHandler {

    @Override
    public void dispatch(BaseResponse response) {
        // There is no default branch, so other type codes are ignored and no result is delivered
        // for them.
        switch (response.getType()) {
            case 1:
                handleAddFriendResponse((EmptyFriendResponse) response);
                break;
            case 2:
                handleDeleteFriend((EmptyFriendResponse) response);
                break;
            case 3:
                handleFriendSync((EmptyFriendResponse) response);
                break;
        }
    }

    private void handleAddFriendResponse(EmptyFriendResponse response) {
        // Parsed before the HTTP check because the failure branch below also needs the account and
        // the isSystemMessage flag.
        AddFriendRequest result = (AddFriendRequest) parseResponse(response);
        if (response.isHttpOk()) {
            // Statuses 1 and 3 add the account to FriendCache with no alias; status 4 leaves the
            // cache alone and only notifies the V2 friend module, with the current account as both
            // applicant and operator; any other status changes nothing here.
            if (result.getStatus() == 1 || result.getStatus() == 3) {
                FriendCache.addFriend(result.getAccount(), null, result.isSystemMessage());
            } else if (result.getStatus() == 4) {
                // 回调通知 V2 好友模块，被对方拒绝，添加好友失败
                DataSyncNotifier.notifyFriendApplication(new V2NIMFriendAddApplicationImpl(
                        result.getAccount(),
                        AccountInfo.getAccount(),
                        AccountInfo.getAccount(),
                        result.getMessage(),
                        V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED,
                        ClockUtil.getWallTime(true, response.getHeader().getCode()),
                        true,
                        null,
                        -1L
                ));
            }
        }

        // 更新添加好友的状态
        if (result.isSystemMessage()) {
            // Success statuses map to the stored message as 1 to directAdd, 3 to passed and 4 to
            // declined; any other success status leaves the message unchanged.
            if (response.isHttpOk()) {
                if (result.getStatus() == 1) {
                    MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), result.getAccount(), SystemMessageStatus.directAdd, false);
                } else if (result.getStatus() == 3) {
                    MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), result.getAccount(), SystemMessageStatus.passed, false);
                } else if (result.getStatus() == 4) {
                    MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), result.getAccount(), SystemMessageStatus.declined, false);
                }
            } else {
                // Failure codes lead to three outcomes: already-a-friend is only logged; rate
                // limiting or a code in 190000 to 199999 or 500 to 599 leaves the message as is;
                // anything else marks it expired. For example, 503 leaves it untouched while 400
                // marks it expired.
                if (response.getStatusCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_FRIEND_ALREADY_EXIST.getCode()) {
                    Logger.d("FriendResponseHandler", "on add friend: " + result.getAccount() + ", already exist");
                } else if (response.getStatusCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_FRIEND_OPERATION_RATE_LIMIT.getCode()
                        || (response.getStatusCode() >= 190000 && response.getStatusCode() <= 199999)
                        || (response.getStatusCode() >= 500 && response.getStatusCode() <= 599)) {
                    // 频控或服务端错误，不更新状态
                } else {
                    MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), result.getAccount(), SystemMessageStatus.expired, false);
                }
            }
        }
        // Called whether or not the request succeeded, and after all local updates, so listeners
        // run once the cache and message status have already changed.
        notifyResult(response, null);
    }

    /**
     * On success, conversations in memory are updated first, then FriendCache, then the
     * conversation database. The nick is fetched once up front, so the memory and database updates
     * both get the same value.
     */
    private void handleDeleteFriend(EmptyFriendResponse response) {
        if (response.isHttpOk()) {
            DeleteFriendRequest result = (DeleteFriendRequest) parseResponse(response);
            String account = result.getAccount();
            // 获取好友昵称
            String friendNick = FriendAliasHelper.getNick(account);
            // 更新内存
            V2LocalConversationCacheHelper.getInstance().completeDataByFriendNick(account, friendNick, null, true);
            FriendCache.deleteFriend(account, result.getAlias(), true);
            Logger.d("FriendResponseHandler", "on delete friend: " + account);
            // 更新数据库
            V2ConversationDBHelper.getInstance().completeDataByFriendNick(account, friendNick, null, true);
        }
        notifyResult(response, null);
    }

    private void handleFriendSync(EmptyFriendResponse response) {
        if (response.isHttpOk()) {
            SetFriendInfoRequest result = (SetFriendInfoRequest) parseResponse(response);
            // Whether the header marks the packet as retryable is passed to
            // FriendCache.updateFriend along with the changed friend property.
            FriendCache.updateFriend(result.getProperty(), NimErrorCodeMapper.isRetryablePacket(response.getHeader()));
        }
        notifyResult(response, null);
    }
}
