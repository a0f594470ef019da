/*
 * Delivers a successful subscribeUserStatus result to the waiting coroutine as a NimResult with
 * code 0 and the SDK's account list under the accountIds key.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import kotlinx.coroutines.CancellableContinuation

internal class SubscribeUserStatusSuccessCallback(private val cont: CancellableContinuation<NimResult<Map<String, Any?>>>) :
    V2NIMSuccessCallback<List<String>> {
    override fun onSuccess(p0: List<String>?) {
        // A null list is passed through unchanged, so accountIds may hold null.
        val result = NimResult<Map<String, Any?>>(
            0,
            mutableMapOf<String, Any?>(
                Pair("accountIds", p0)
            )
        )
        cont.resumeWith(Result.success(result))
    }
}
