/*
 * Implements the V2 user service: reading user profiles from the local database or the server,
 * updating the logged-in user's own profile, managing and querying the block list, searching
 * cached profiles and registering change listeners. Each asynchronous method first checks login
 * and validates its arguments. It then either answers from local storage or sends a request
 * through the dispatcher, and reports results and parameter errors through the callback from
 * getCallback(). The synchronous methods check login state and return a V2NIMSyncResult holding
 * either the data or an error, without a server request.
 */
package com.netease.nimlib.v2.user2;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.biz.misc.FlagValueRequest;
import com.netease.nimlib.biz.request.user.ProfileUpdateRequest;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.sdk.v2.user.option.V2NIMUserSearchOption;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;
import com.netease.nimlib.user.UserDBHelper;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserInfo;
import com.netease.nimlib.user.UserMuteHelper;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.service.BaseService;
import com.netease.nimlib.v2.user.UserInfoImpl;
import com.netease.nimlib.transaction.DataSyncNotifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2NIMUserServiceImpl extends BaseService implements V2NIMUserService {
    @Override
    public void getUserList(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> callback, V2NIMFailureCallback failureCallback) {
        // When the login check fails the method returns at once and nothing further is queried or
        // sent.
        if (!checkLogin("getUserList")) {
            return;
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            // Parameter errors are delivered through the callback rather than thrown, and the
            // method returns right after.
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + accountIds).invoke();
            return;
        }
        // The limit is inclusive: 500 ids pass, while 501 are rejected with an invalid-parameter
        // error.
        if (accountIds.size() > 500) {
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds.size() > 500,current size = " + accountIds.size()).invoke();
            return;
        }
        // 优先从本地获取，本地没有的账号再从云端拉取
        Set<String> set2 = new HashSet<>(accountIds);
        List<UserInfo> userInfos = UserInfoDBHelper.queryUserInfo(accountIds);
        for (UserInfo v1UserInfo : userInfos) {
            set2.remove(v1UserInfo.getAccount());
        }
        List<String> uncachedAccountIds = new ArrayList<>(set2);
        // The cached profiles and the caller's original list are passed along with the uncached
        // ids. The uncached list's order comes from HashSet iteration, not from the caller's
        // order.
        UserMuteHelper.fetchUsers(uncachedAccountIds, getCallback(), true, userInfos, accountIds);
    }

    @Override
    public V2NIMSyncResult<V2NIMUser> getUserInfo(String accountId) {
        // A non-null error means the login state check failed; the error is logged and returned as
        // the result.
        V2NIMError error = checkLoginStateSync("getUserInfo");
        if (error != null) {
            Logger.error("V2NIMUserService", "getUserInfo isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (TextUtils.isEmpty(accountId)) {
            V2NIMErrorImpl nimError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId is empty");
            return new V2NIMSyncResult<>(nimError);
        }
        // Reads only the local database, so an account with no cached profile yields
        // RESOURCE_NOT_EXIST.
        UserInfo userInfo = UserInfoDBHelper.queryUserInfo(accountId);
        if (userInfo == null) {
            return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getDescription()));
        }
        UserInfoImpl v2UserInfo = userInfo.toV2NIMUser();
        return new V2NIMSyncResult<>(v2UserInfo);
    }

    @Override
    public V2NIMSyncResult<List<V2NIMUser>> getUserList(List<String> accountIds) {
        V2NIMError v2NIMError = checkLoginStateSync("getUserList");
        if (v2NIMError != null) {
            Logger.error("V2NIMUserService", "getUserList isLoginStateSync failed");
            return new V2NIMSyncResult<>(v2NIMError);
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            V2NIMErrorImpl nimError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + accountIds);
            return new V2NIMSyncResult<>(nimError);
        }
        if (accountIds.size() > 500) {
            V2NIMErrorImpl errorImpl = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds.size() > 500,current size = " + accountIds.size());
            return new V2NIMSyncResult<>(errorImpl);
        }
        // This is a local lookup only: accounts without a cached profile do not appear, so the
        // returned list can be shorter than the input.
        List<UserInfo> userInfos = UserInfoDBHelper.queryUserInfo(accountIds);
        List<V2NIMUser> v2NIMUsers = CollectionUtils.map(userInfos, true, UserInfo::toV2NIMUser);
        return new V2NIMSyncResult<>(v2NIMUsers);
    }

    @Override
    public void getUserListFromCloud(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkLogin("getUserListFromCloud")) {
            return;
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + accountIds).invoke();
            return;
        }
        if (accountIds.size() > 500) {
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds.size() > 500,current size = " + accountIds.size()).invoke();
            return;
        }
        // Passing null as the cached list sends every requested id to the server, skipping the
        // local lookup that the asynchronous getUserList performs.
        UserMuteHelper.fetchUsers(accountIds, getCallback(), true, null, accountIds);
    }

    @Override
    public void updateSelfUserProfile(V2NIMUserUpdateParams updateParams, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkLogin("updateSelfUserProfile")) {
            return;
        }
        if (updateParams == null) {
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "updateParams == null").invoke();
            return;
        }

        // Builds a tagged property map in which tag 1 always carries the current account. Each
        // field set on updateParams adds its own tag: name 3, avatar 4, sign 5, gender 6, email 7,
        // birthday 8, mobile 9, server extension 10.
        Property reader = new Property();
        reader.put(1, AccountInfo.getAccount());
        // Only non-null fields are written, so a null field is left out of the request while an
        // empty string is still sent.
        if (updateParams.getAvatar() != null) {
            reader.put(4, updateParams.getAvatar());
        }
        if (updateParams.getBirthday() != null) {
            reader.put(8, updateParams.getBirthday());
        }
        if (updateParams.getEmail() != null) {
            reader.put(7, updateParams.getEmail());
        }
        if (updateParams.getSign() != null) {
            reader.put(5, updateParams.getSign());
        }
        if (updateParams.getGender() != null) {
            reader.put(6, updateParams.getGender());
        }
        if (updateParams.getMobile() != null) {
            reader.put(9, updateParams.getMobile());
        }
        if (updateParams.getName() != null) {
            reader.put(3, updateParams.getName());
        }
        if (updateParams.getServerExtension() != null) {
            reader.put(10, updateParams.getServerExtension());
        }
        // Even when every field is null, the request is still sent, carrying only the account tag.
        ProfileUpdateRequest runnable = new ProfileUpdateRequest(reader);
        runnable.setCallback(getCallback());
        runnable.setFromV2Api(true);
        RequestDispatcher.getInstance().send(runnable);
    }

    @Override
    public void addUserToBlockList(String accountId, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkLogin("addUserToBlockList")) {
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).invoke();
            return;
        }
        // The boolean selects the operation: true here adds the account to the block list, and
        // false in removeUserFromBlockList removes it.
        FlagValueRequest flagValueRequest = new FlagValueRequest(true, accountId);
        flagValueRequest.setCallback(getCallback());
        flagValueRequest.setFromV2Api(true);
        RequestDispatcher.getInstance().send(flagValueRequest);
    }

    @Override
    public void removeUserFromBlockList(String accountId, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!checkLogin("removeUserFromBlockList")) {
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).invoke();
            return;
        }
        FlagValueRequest request = new FlagValueRequest(false, accountId);
        request.setCallback(getCallback());
        request.setFromV2Api(true);
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void getBlockList(V2NIMSuccessCallback<List<String>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkLogin("getBlockList")) {
            return;
        }
        // Answered from the local database, with no server request and no arguments to check.
        final ArrayList<String> list = UserDBHelper.getBlackList();
        getCallback().setResult(list).invoke();
    }

    @Override
    public void checkBlock(List<String> accountIds, V2NIMSuccessCallback<Map<String, Boolean>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkLogin("checkBlock")) {
            return;
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountIds is empty: " + accountIds).invoke();
            return;
        }
        // Also answered locally; unlike the profile lookups, no 500-id limit is applied here.
        Map<String, Boolean> map = UserDBHelper.queryBlackMapByAccounts(accountIds);
        getCallback().setResult(map).invoke();
    }

    @Override
    public void searchUserByOption(V2NIMUserSearchOption option, V2NIMSuccessCallback<List<V2NIMUser>> callback, V2NIMFailureCallback failureCallback) {
        if (!checkLogin("searchUserByOption")) {
            return;
        }
        if (option == null) {
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option == null").invoke();
            return;
        }
        if (TextUtils.isEmpty(option.getKeyword())) {
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getKeyword isEmpty: " + option).invoke();
            return;
        }
        // At least one search field must be enabled; if all three flags are false, the option is
        // rejected as an invalid parameter.
        if (!option.isSearchAccountId() && !option.isSearchMobile() && !option.isSearchName()) {
            getCallback().setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "all boolean false: " + option).invoke();
            return;
        }
        // Searches cached profiles only. The flags are passed in the order name, account id,
        // mobile, which differs from the order of the checks above.
        List<UserInfo> list = UserInfoDBHelper.searchUinfo(
                option.getKeyword(),
                option.isSearchName(),
                option.isSearchAccountId(),
                option.isSearchMobile()
        );
        // Each UserInfo row is converted with toV2NIMUser through the raw Transformer, so every
        // element of the list must be a UserInfo.
        getCallback().setResult(CollectionUtils.transform(list, new CollectionUtils.Transformer() {
            @Override
            public Object transform(Object o) {
                return convert((UserInfo) o);
            }

            public V2NIMUser convert(UserInfo userInfo) {
                return userInfo.toV2NIMUser();
            }
        })).invoke();
    }

    @Override
    public void addUserListener(V2NIMUserListener listener) {
        // Listeners are kept by DataSyncNotifier, and no login check is made when adding or
        // removing them.
        DataSyncNotifier.addListener(listener);
    }

    @Override
    public void removeUserListener(V2NIMUserListener listener) {
        DataSyncNotifier.removeListener(listener);
    }
}
