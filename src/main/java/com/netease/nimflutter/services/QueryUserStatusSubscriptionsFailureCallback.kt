/*
 * Resumes a waiting coroutine with a NimResult built from an SDK error's code and description, so
 * failures arrive as values rather than as exceptions.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import kotlinx.coroutines.CancellableContinuation

internal class QueryUserStatusSubscriptionsFailureCallback(private val cont: CancellableContinuation<NimResult<Map<String, Any>>>) :
    V2NIMFailureCallback {
    override fun onFailure(e: V2NIMError?) {
        // When the error object is null, the coroutine is still resumed, with code -1 and a fixed
        // message.
        val result: NimResult<Map<String, Any>> = e?.let {
            NimResult<Map<String, Any>>(it.code, null, it.desc)
        } ?: NimResult<Map<String, Any>>(-1, null, "queryUserStatusSubscriptions failed!")
        cont.resumeWith(Result.success(result))
    }
}
