/*
 * Resumes the waiting coroutine with code 0 and the account IDs the SDK returned from
 * unsubscribeUserStatus, stored under accountIds.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import kotlinx.coroutines.CancellableContinuation

internal class UnsubscribeUserStatusSuccessCallback(private val cont: CancellableContinuation<NimResult<Map<String, Any?>>>) :
    V2NIMSuccessCallback<List<String>> {
    override fun onSuccess(p0: List<String>?) {
        // A null list becomes an empty list, so the accountIds entry is never null here.
        val data = p0 ?: emptyList()

        val result = NimResult<Map<String, Any?>>(
            0,
            mutableMapOf<String, Any?>(
                Pair("accountIds", data)
            )
        )
        cont.resumeWith(Result.success(result))
    }
}
