/*
 * Applies friend and user data synced or pushed from the server to local storage and caches. The
 * full syncs (types 5 and 6) write each batch to the database, refresh cached conversations for
 * the affected accounts, then store the response's time tag as the new sync point. The add, delete
 * and update notifications (101 to 103) each change FriendCache, the stored AddFriend system
 * messages or conversation nicks for one account. Only the friend sync and the rejection path call
 * DataSyncNotifier directly. No handler here calls notifyResult, unlike FriendResponseHandler.
 */
package com.netease.nimlib.biz.handler.friend;

import com.netease.nimlib.push.packet.property.Property;
import android.os.SystemClock;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.friend.SyncAddFriendResponse;
import com.netease.nimlib.biz.response.friend.FriendAccountResponse;
import com.netease.nimlib.biz.response.friend.SyncFriendsResponse;
import com.netease.nimlib.biz.response.friend.SingleFriendResponse;
import com.netease.nimlib.friend.FriendAliasHelper;
import com.netease.nimlib.friend.FriendCache;
import com.netease.nimlib.friend.FriendDBHelper;
import com.netease.nimlib.friend.FriendInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserMuteHelper;
import com.netease.nimlib.v2.NimErrorCodeMapper;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.friend.addapplication.V2NIMFriendAddApplicationImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友同步回调
 */
public class SyncFriendResponseHandler extends BaseHandler {

    @Override
    public void dispatch(BaseResponse response) {
        // Types not listed fall through with nothing done.
        switch (response.getType()) {
            case 5:
                handleSyncFriends((SyncFriendsResponse) response);
                break;
            case 6:
                handleSyncUsers((SyncFriendsResponse) response);
                break;
            case 101:
                handleFriendAddNotify((SyncAddFriendResponse) response);
                break;
            case 102:
                handleFriendDeleteNotify((FriendAccountResponse) response);
                break;
            case 103:
                handleFriendUpdateNotify((SingleFriendResponse) response);
                break;
        }
    }

    /**
     * 好友同步
     */
    private void handleSyncFriends(SyncFriendsResponse response) {
        // Each packet is parsed once and sorted by its flag: 0 marks a deleted friend, and any
        // other value an added or updated one. Every parsed record, deleted or not, is still
        // saved, and its account is refreshed in conversations.
        List<Property> packets = response.getFriends();
        List<FriendInfo> friends = new ArrayList<>(packets.size());
        List<Friend> updateFriends = new ArrayList<>();
        List<String> deletedFriendsAccounts = new ArrayList<>();
        List<String> accounts = new ArrayList<>(packets.size());
        List<String> updateFriendAccounts = new ArrayList<>(packets.size());

        FriendInfo friend;
        for (Property packet : packets) {
            friend = FriendInfo.fromPacket(packet);
            friends.add(friend);
            accounts.add(friend.getAccount());
            if (friend.getFlag().intValue() == 0) {
                deletedFriendsAccounts.add(friend.getAccount());
            } else {
                updateFriendAccounts.add(friend.getAccount());
                updateFriends.add(friend);
            }
        }

        long t1 = SystemClock.elapsedRealtime();
        Logger.d("SyncFriendResponseHandler", "before setSystemMessageStatusBatchWithTransaction，updateFriendAccounts.size = " + updateFriendAccounts.size());
        // Runs before the friend rows are saved and marks the AddFriend system message of every
        // non-deleted friend as passed in one transaction; it is called even when no friend was
        // updated.
        MsgDBHelper.setSystemMessageStatusBatchWithTransaction(updateFriendAccounts, SystemMessageType.AddFriend.getValue(), SystemMessageStatus.passed, false);
        Logger.d("SyncFriendResponseHandler", "after setSystemMessageStatusBatchWithTransaction,cost = " + (SystemClock.elapsedRealtime() - t1));

        if (friends.size() > 0) {
            // A retryable header selects saveFriendsV2 instead of saveFriends; either way the
            // whole list is written, flag-0 records included.
            if (NimErrorCodeMapper.isRetryablePacket(response.getHeader())) {
                FriendDBHelper.saveFriendsV2(friends);
            } else {
                FriendDBHelper.saveFriends(friends);
            }
            ConversationCache.getInstance().refreshByAccounts(accounts);
        }

        // The time tag is stored even for an empty batch, so the next sync starts after this
        // response. The change notification follows the save, and it carries two empty lists if
        // nothing came.
        LoginDataCache.setFriendSyncTime(response.getTimeTag());
        DataSyncNotifier.notifyFriendChanged(new FriendChangedNotify(updateFriends, deletedFriendsAccounts));
    }

    /**
     * 用户相关同步
     */
    private void handleSyncUsers(SyncFriendsResponse response) {
        // Same shape as the friend sync but for user records: there is no flag split, users go to
        // UserMuteHelper.updateUsers, and only the user sync time moves forward; no listener is
        // notified here.
        List<Property> packets = response.getFriends();
        List<UserInfo> users = new ArrayList<>(packets.size());
        List<String> uids = new ArrayList<>(packets.size());

        UserInfo user;
        for (Property packet : packets) {
            user = UserInfo.fromPacket(packet);
            users.add(user);
            uids.add(user.getAccount());
        }

        if (users.size() > 0) {
            UserMuteHelper.updateUsers(users);
            ConversationCache.getInstance().refreshByAccounts(uids);
        }

        // Stored even when the batch was empty, matching the friend sync.
        LoginDataCache.setUserSyncTime(response.getTimeTag());
    }

    /**
     * 好友添加通知
     */
    private void handleFriendAddNotify(SyncAddFriendResponse response) {
        // The verify type decides the outcome. Types 1 and 3 mark the message directAdd or passed,
        // then add the friend to the cache. Type 4 marks it declined and notifies the V2 module.
        // Any other value is ignored.
        byte status = response.getVerifyType();
        // 对方直接加我为好友
        if (status == 1 || status == 3) {
            if (status == 1) {
                MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), response.getAccount(), SystemMessageStatus.directAdd, false);
            } else {
                MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), response.getAccount(), SystemMessageStatus.passed, false);
            }
            Property extra = response.getServerExt();
            String friendAlias = null;
            // When the int at key 0 of the server extension is 1, the string at key 1 becomes the
            // friend alias; otherwise the friend is cached with a null alias.
            if (extra.readInt(0) == 1) {
                friendAlias = extra.readString(1);
            }
            FriendCache.addFriend(response.getAccount(), friendAlias, NimErrorCodeMapper.isRetryablePacket(response.getHeader()));
        } else if (status == 4) {
            // The declined status is written before the V2 notification is sent, so a listener
            // that reads the system message sees the new status.
            MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), response.getAccount(), SystemMessageStatus.declined, false);
            // 回调通知 V2 好友模块，被对方拒绝，添加好友失败
            DataSyncNotifier.notifyFriendApplication(new V2NIMFriendAddApplicationImpl(
                    response.getAccount(),
                    AccountInfo.getAccount(),
                    AccountInfo.getAccount(),
                    response.getMsg(),
                    V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED,
                    ClockUtil.getWallTime(true, response.getHeader().getCode()),
                    true,
                    null,
                    -1L
            ));
        }
    }

    /*
     * 删除好友
     */
    private void handleFriendDeleteNotify(FriendAccountResponse response) {
        // Follows the same memory, FriendCache, database order as the delete response path, but
        // with no HTTP status check, and it uses the single-argument deleteFriend, so no alias is
        // passed.
        String account = response.getAccount();
        // 获取好友昵称
        String friendNick = FriendAliasHelper.getNick(account);
        // 更新内存
        V2LocalConversationCacheHelper.getInstance().completeDataByFriendNick(account, friendNick, null, true);
        FriendCache.deleteFriend(account);
        // 更新数据库
        V2ConversationDBHelper.getInstance().completeDataByFriendNick(account, friendNick, null, true);
    }

    /**
     * 好友信息更新通知
     */
    private void handleFriendUpdateNotify(SingleFriendResponse response) {
        // Failed responses are dropped without any callback; a successful one updates the cache
        // together with the header's retryable flag, the same call FriendResponseHandler makes for
        // its update response.
        if (response.isHttpOk()) {
            FriendCache.updateFriend(response.getFriend(), NimErrorCodeMapper.isRetryablePacket(response.getHeader()));
        }
    }
}
