/*
 * Carries one batch of friend-list changes: friends that were added or updated, and accounts that
 * were removed.
 */
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友变化通知（旧版）：新增或更新的好友，被删除的好友账号
 */
public class FriendChangedNotify implements Serializable {

    private final List<Friend> addedOrUpdatedFriends;

    private final List<String> deletedFriends;

    public FriendChangedNotify(List<Friend> addedOrUpdatedFriends, List<String> deletedFriends) {
        // A null list is replaced by a new empty one, so neither getter returns null and callers
        // can iterate without checks; a non-null list is kept as the same instance.
        this.addedOrUpdatedFriends = addedOrUpdatedFriends != null ? addedOrUpdatedFriends : new ArrayList<Friend>();
        this.deletedFriends = deletedFriends != null ? deletedFriends : new ArrayList<String>();
    }

    public List<Friend> getAddedOrUpdatedFriends() {
        return addedOrUpdatedFriends;
    }

    public List<String> getDeletedFriends() {
        return deletedFriends;
    }
}
