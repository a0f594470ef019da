/*
 * Declares profile and block list operations. getUserList is overloaded: with callbacks it reports
 * asynchronously, and without them it returns a V2NIMSyncResult directly. getUserListFromCloud is
 * a separate cloud fetch. Listeners added here receive profile and block list changes through
 * V2NIMUserListener.
 */
package com.netease.nimlib.sdk.v2.user;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.user.option.V2NIMUserSearchOption;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;

import java.util.List;
import java.util.Map;

/**
 * 用户资料服务
 */
public interface V2NIMUserService {

    /**
     * Only the callback parameters tell this overload apart from the synchronous getUserList, so
     * dropping them switches to the other overload.
     */
    void getUserList(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> callback, V2NIMFailureCallback failureCallback);

    /**
     * Returns a wrapped result immediately instead of reporting through callbacks.
     */
    V2NIMSyncResult<V2NIMUser> getUserInfo(String accountId);

    V2NIMSyncResult<List<V2NIMUser>> getUserList(List<String> accountIds);

    void getUserListFromCloud(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> callback, V2NIMFailureCallback failureCallback);

    void updateSelfUserProfile(V2NIMUserUpdateParams updateParams, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * After a block list change, V2NIMUserListener.onBlockListAdded receives a full V2NIMUser,
     * while onBlockListRemoved receives only an account id.
     */
    void addUserToBlockList(String accountId, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    void removeUserFromBlockList(String accountId, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    void getBlockList(V2NIMSuccessCallback<List<String>> callback, V2NIMFailureCallback failureCallback);

    /**
     * On success the callback gets a Map from String keys to Boolean values.
     */
    void checkBlock(List<String> accountIds, V2NIMSuccessCallback<Map<String, Boolean>> callback, V2NIMFailureCallback failureCallback);

    void searchUserByOption(V2NIMUserSearchOption option, V2NIMSuccessCallback<List<V2NIMUser>> callback, V2NIMFailureCallback failureCallback);

    void addUserListener(V2NIMUserListener listener);

    void removeUserListener(V2NIMUserListener listener);
}
