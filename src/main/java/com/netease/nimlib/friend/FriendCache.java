/*
 * Applies friend-relationship changes to the local table through FriendDBHelper and reports them
 * through DataSyncNotifier. Adds and updates go through saves that either merge or replace, then
 * the stored row is re-read for the notification. Deletions flip the flag in place and report the
 * account in the deleted list.
 */
package com.netease.nimlib.friend;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友关系的变化：写入本地好友表并通知好友变化的观察者与 V2 好友监听
 */
public class FriendCache {

    private static final String TAG = "FriendCache";

    /**
     * 成为好友（本端添加成功或对方添加了本端）
     *
     * @param alias 备注，没有时保留本地已有的
     * @param merge 是否与本地已有记录合并（为 false 时整条覆盖）
     */
    public static void addFriend(String account, String alias, boolean merge) {
        // create leaves both times at 0. A merged save therefore keeps the stored times, while
        // merge false writes 0.
        FriendInfo friend = FriendInfo.create(account, alias);
        FriendDBHelper.save(Collections.singletonList(friend), merge);
        Logger.d(TAG, "addFriend " + account);
        // The row is re-read after saving. It can be null when the main database is unavailable,
        // because the save was then skipped.
        DataSyncNotifier.notifyFriendAdded(FriendDBHelper.queryFriend(account));
    }

    /**
     * 被对方删除：好友标记置 0，保留备注
     */
    public static void deleteFriend(String account) {
        deleteFriend(account, false, true);
    }

    /**
     * 删除好友：好友标记置 0
     *
     * @param deleteAlias 是否同时删除备注
     * @param notify      是否通知观察者
     */
    public static void deleteFriend(String account, boolean deleteAlias, boolean notify) {
        // An unknown account returns without saving or notifying.
        FriendInfo friend = FriendDBHelper.queryFriend(account);
        if (friend == null) {
            return;
        }
        friend.setFlag(0);
        if (deleteAlias) {
            friend.setAlias(null);
        }
        // merge is false so that a cleared alias reaches the row as null; merging would keep the
        // old alias.
        FriendDBHelper.save(Collections.singletonList(friend), false);
        Logger.d(TAG, "deleteFriend " + account + " deleteAlias " + deleteAlias);
        if (notify) {
            notifyChanged(null, account);
        }
    }

    /**
     * 好友信息改动：属性只带账号与改动的项，与本地记录合并后写入
     *
     * @param v2 改动是否来自 V2 协议的包
     */
    public static void updateFriend(Property property, boolean v2) {
        // Fields missing from the packet stay null and are filled from the stored row by the
        // merge.
        FriendInfo update = FriendInfo.fromPacket(property);
        FriendDBHelper.save(Collections.singletonList(update), true);
        // The v2 flag only appears in this log line.
        Logger.d(TAG, "updateFriend " + update.getAccount() + " v2 " + v2);
        // When the row cannot be read back, the notification carries an empty changed list.
        notifyChanged(FriendDBHelper.queryFriend(update.getAccount()), null);
    }

    private static void notifyChanged(FriendInfo changed, String deletedAccount) {
        List<Friend> friends = new ArrayList<>();
        if (changed != null) {
            friends.add(changed);
        }
        // Both lists hold at most one entry.
        List<String> deleted = deletedAccount != null ? CollectionUtils.toList(deletedAccount) : new ArrayList<String>();
        DataSyncNotifier.notifyFriendChanged(new FriendChangedNotify(friends, deleted));
    }
}
