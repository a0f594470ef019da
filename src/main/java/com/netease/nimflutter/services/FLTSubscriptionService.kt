/*
 * Exposes three subscription calls to Dart by name. Each call builds its SDK option from the
 * argument map and suspends until the SDK's success or failure callback resumes the coroutine. The
 * SDK service is looked up again on each access instead of being kept in a field.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMUserStatusSubscribeResult
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * User-status subscriptions through the SDK's subscription service; its callbacks turn the outcome into the
 * [NimResult] sent back. Without "accountIds" a subscribe has no option, which the SDK refuses, and an
 * unsubscribe cancels every subscription.
 */
class FLTSubscriptionService : FLTService("SubscriptionService") {

    /**
     * Only these three method names are answered. Any other name makes FLTService return null,
     * which the plugin reports as notImplemented.
     */
    init {
        registerFlutterMethodCalls(
            "subscribeUserStatus" to ::subscribeUserStatus,
            "unsubscribeUserStatus" to ::unsubscribeUserStatus,
            "queryUserStatusSubscriptions" to ::queryUserStatusSubscriptions
        )
    }

    /**
     * A getter, so every call asks NIMClient for the service again.
     */
    private val subscriptionService: V2NIMSubscriptionService
        get() = NIMClient.getService(V2NIMSubscriptionService::class.java)

    /**
     * The cast is unchecked: it checks only that the value is a List, not its elements. A
     * non-string entry fails later, wherever it is used as a String.
     */
    @Suppress("UNCHECKED_CAST")
    private fun accountIds(arguments: Map<String, *>): List<String>? = arguments["accountIds"] as List<String>?

    suspend fun subscribeUserStatus(arguments: Map<String, *>): NimResult<Map<String, Any?>> {
        // "duration" and "immediateSync" are applied only when they are present and of the
        // expected type, so otherwise the option keeps its own defaults. "duration" accepts any
        // Number, so 60 sent as an Integer becomes 60L.
        val option = accountIds(arguments)?.let { accountIds ->
            V2NIMSubscribeUserStatusOption(accountIds).apply {
                (arguments["duration"] as? Number)?.let { duration = it.toLong() }
                (arguments["immediateSync"] as? Boolean)?.let { isImmediateSync = it }
            }
        }
        return suspendCancellableCoroutine { cont ->
            subscriptionService.subscribeUserStatus(option, SubscribeUserStatusSuccessCallback(cont), SubscribeUserStatusFailureCallback(cont))
        }
    }

    suspend fun unsubscribeUserStatus(arguments: Map<String, *>): NimResult<Map<String, Any?>> {
        // The option is always built, and its list is null when "accountIds" is absent.
        val option = V2NIMUnsubscribeUserStatusOption(accountIds(arguments))
        return suspendCancellableCoroutine { cont ->
            subscriptionService.unsubscribeUserStatus(option, UnsubscribeUserStatusSuccessCallback(cont), UnsubscribeUserStatusFailureCallback(cont))
        }
    }

    /**
     * A null "accountIds" is passed straight to the query.
     */
    suspend fun queryUserStatusSubscriptions(arguments: Map<String, *>): NimResult<Map<String, Any>> {
        val accountIds = accountIds(arguments)
        // Unlike the other calls, the success callback here is written inline so that it can
        // reshape the SDK's list before resuming.
        return suspendCancellableCoroutine { cont ->
            subscriptionService.queryUserStatusSubscriptions(
                accountIds,
                V2NIMSuccessCallback<List<V2NIMUserStatusSubscribeResult>> { results ->
                    val resultList = (results ?: emptyList()).map {
                        // Each subscription is flattened to three fields. A null result list from
                        // the SDK becomes an empty "resultList".
                        mapOf("accountId" to it.accountId, "duration" to it.duration, "subscribeTime" to it.subscribeTime)
                    }
                    // Returns code 0 with data shaped as {"resultList": [...]}. For example, two
                    // subscriptions give a list of two maps.
                    cont.resumeWith(Result.success(NimResult<Map<String, Any>>(0, mapOf("resultList" to resultList))))
                },
                QueryUserStatusSubscriptionsFailureCallback(cont)
            )
        }
    }
}
