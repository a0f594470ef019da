/*
 * Connects local user data to server requests. updateUsers stores profiles and then announces them
 * as V2 users. fetchUserInfo sends a profile request and passes a successful reply through parse
 * and updateUsers before calling back. fetchUsers hands the V2 request and its Responder to the
 * request layer. The blacklist and mute checks read the local flags kept by UserDBHelper.
 */
package com.netease.nimlib.user;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.misc.GetUserInfoRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.misc2.UserInfoListResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料的更新与拉取，以及黑名单、静音状态的查询
 */
public class UserMuteHelper {

    private static final String TAG = "UserMuteHelper";

    /**
     * 同步或拉取到的资料：写入本地并通知资料变化
     */
    public static void updateUsers(List<UserInfo> users) {
        if (CollectionUtils.isEmpty(users)) {
            return;
        }
        // Profiles are written before the change notification is sent.
        UserInfoDBHelper.saveUserInfos(users);
        List<V2NIMUser> v2Users = new ArrayList<>(users.size());
        for (UserInfo user : users) {
            v2Users.add(user.toV2NIMUser());
        }
        DataSyncNotifier.notifyUserProfileChanged(v2Users);
    }

    public static boolean isAccountInBlacklist(String account) {
        return UserDBHelper.isTagged(account, "black");
    }

    /**
     * 是否接收该账号的消息提醒（未静音）
     */
    public static boolean isMessageNotify(String account) {
        // A missing row reads as not muted, so an unknown account returns true.
        return !UserDBHelper.isTagged(account, "mute");
    }

    /**
     * 从服务器拉取资料，结果（V2 用户列表，按 order 排列，含本地已有的 cached）回复给 callback；
     * 回包由用户资料回包的处理写入本地并回复（见 UserInfoListHandler）。没有要拉取的账号时直接回复本地已有的。
     *
     * @param save 拉到的资料是否写入本地
     */
    public static void fetchUsers(List<String> accountIds, Responder callback, boolean save, List<UserInfo> cached, List<String> order) {
        // With nothing to fetch, the cached profiles are converted and returned as success at
        // once, and no request is sent. A null cached list gives an empty result.
        if (CollectionUtils.isEmpty(accountIds)) {
            List<V2NIMUser> result = new ArrayList<>();
            if (cached != null) {
                for (UserInfo user : cached) {
                    result.add(user.toV2NIMUser());
                }
            }
            callback.setSuccessResult(result).dispatch();
            return;
        }
        Logger.d(TAG, "fetchUsers " + accountIds + " save " + save);
        // A null cached list is replaced by an empty one before it goes into the request.
        GetUserInfoRequest request = new GetUserInfoRequest(accountIds, cached != null ? cached : new ArrayList<UserInfo>(), order);
        request.setResponder(callback);
        request.setV2Request(true);
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * 拉取资料并写入本地，不关心结果
     */
    public static void fetchUserInfo(List<String> accountIds) {
        fetchUserInfo(accountIds, null);
    }

    /**
     * 拉取资料并写入本地，结果（拉到的资料）交给 callback
     */
    public static void fetchUserInfo(List<String> accountIds, final RequestCallback<ArrayList<UserInfo>> callback) {
        if (CollectionUtils.isEmpty(accountIds)) {
            if (callback != null) {
                callback.onSuccess(new ArrayList<UserInfo>());
            }
            return;
        }
        GetUserInfoRequest request = new GetUserInfoRequest(accountIds);
        RequestDispatcher.getInstance().send(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // A non-OK status or an unexpected response type reports the status code as a
                // failure, and nothing is saved.
                if (!response.isHttpOk() || !(response instanceof UserInfoListResponse)) {
                    if (callback != null) {
                        callback.onFailed(response.getStatusCode());
                    }
                    return;
                }
                ArrayList<UserInfo> users = parse((UserInfoListResponse) response);
                // The users are stored and announced before the callback runs, so the callback
                // sees users already saved.
                updateUsers(users);
                if (callback != null) {
                    callback.onSuccess(users);
                }
            }
        });
    }

    public static ArrayList<UserInfo> parse(UserInfoListResponse response) {
        ArrayList<UserInfo> users = new ArrayList<>();
        // Null items yield an empty list; otherwise each item becomes one UserInfo, in reply
        // order.
        if (response.getItems() != null) {
            for (Property item : response.getItems()) {
                users.add(UserInfo.fromPacket(item));
            }
        }
        return users;
    }
}
