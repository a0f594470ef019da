/*
 * Declares user status subscription: subscribing and unsubscribing accounts, publishing one's own
 * custom status, querying current subscriptions, and registering listeners for status changes.
 * Subscribe and unsubscribe succeed with the list of accounts that failed, so an empty list means
 * every account went through. Listeners added here receive
 * V2NIMSubscribeListener.onUserStatusChanged for the subscribed accounts.
 */
package com.netease.nimlib.sdk.v2.subscription;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.params.V2NIMCustomUserStatusParams;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMCustomUserStatusPublishResult;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMUserStatusSubscribeResult;

import java.util.List;

/**
 * 用户状态订阅服务
 */
public interface V2NIMSubscriptionService {

    /**
     * 订阅用户状态；成功时返回订阅失败的账号
     */
    void subscribeUserStatus(V2NIMSubscribeUserStatusOption option, V2NIMSuccessCallback<List<String>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 取消订阅用户状态；成功时返回取消失败的账号
     */
    void unsubscribeUserStatus(V2NIMUnsubscribeUserStatusOption option, V2NIMSuccessCallback<List<String>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 发布自定义用户状态
     */
    void publishCustomUserStatus(V2NIMCustomUserStatusParams params, V2NIMSuccessCallback<V2NIMCustomUserStatusPublishResult> callback, V2NIMFailureCallback failureCallback);

    /**
     * 查询对这些账号的订阅
     */
    void queryUserStatusSubscriptions(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUserStatusSubscribeResult>> callback, V2NIMFailureCallback failureCallback);

    /**
     * Changes arrive here only for accounts subscribed through subscribeUserStatus.
     */
    void addSubscribeListener(V2NIMSubscribeListener listener);

    void removeSubscribeListener(V2NIMSubscribeListener listener);
}
