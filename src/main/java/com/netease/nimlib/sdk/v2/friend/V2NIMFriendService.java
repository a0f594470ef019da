/*
 * Asynchronous friend API. Every operation except adding and removing listeners reports through a
 * success callback and a failure callback instead of returning a value. Operations on an
 * application take a V2NIMFriendAddApplication, such as one delivered to
 * V2NIMFriendListener.onFriendAddApplication.
 */
package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendSearchOption;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendDeleteParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendSetParams;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;

import java.util.List;
import java.util.Map;

/**
 * 好友服务
 */
public interface V2NIMFriendService {

    /**
     * The add mode in params chooses between adding directly and sending an application that
     * carries the postscript. Success carries Void.
     */
    void addFriend(String accountId, V2NIMFriendAddParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * Whether the alias is also removed comes from params. A builder that is left untouched keeps
     * the alias.
     */
    void deleteFriend(String accountId, V2NIMFriendDeleteParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    void acceptAddApplication(V2NIMFriendAddApplication addApplication, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    void rejectAddApplication(V2NIMFriendAddApplication addApplication, String postscript, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * Null fields in params leave the matching friend fields unchanged.
     */
    void setFriendInfo(String accountId, V2NIMFriendSetParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    void getFriendList(V2NIMSuccessCallback<List<V2NIMFriend>> callback, V2NIMFailureCallback failureCallback);

    void getFriendByIds(List<String> friendAccountIds, V2NIMSuccessCallback<List<V2NIMFriend>> callback, V2NIMFailureCallback failureCallback);

    void checkFriend(List<String> accountIds, V2NIMSuccessCallback<Map<String, Boolean>> callback, V2NIMFailureCallback failureCallback);

    /**
     * Paged: put the previous result's getOffset into option to fetch the next page, and stop once
     * isFinished is true. A fresh option asks for 50 entries from offset 0.
     */
    void getAddApplicationList(V2NIMFriendAddApplicationQueryOption option, V2NIMSuccessCallback<V2NIMFriendAddApplicationResult> callback, V2NIMFailureCallback failureCallback);

    void getAddApplicationUnreadCount(V2NIMSuccessCallback<Integer> callback, V2NIMFailureCallback failureCallback);

    void setAddApplicationRead(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failureCallback);

    /**
     * Unlike setAddApplicationRead, which takes no application, this names the single application
     * to mark read.
     */
    void setAddApplicationReadEx(V2NIMFriendAddApplication readApplication, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failureCallback);

    /**
     * With a default option, only the alias is matched, not the account id.
     */
    void searchFriendByOption(V2NIMFriendSearchOption option, V2NIMSuccessCallback<List<V2NIMFriend>> callback, V2NIMFailureCallback failureCallback);

    void addFriendListener(V2NIMFriendListener listener);

    void removeFriendListener(V2NIMFriendListener listener);

    void clearAllAddApplication(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failureCallback);

    void deleteAddApplication(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failureCallback);
}
