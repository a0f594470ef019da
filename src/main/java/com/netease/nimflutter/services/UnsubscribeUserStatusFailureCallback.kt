/*
 * Converts a failed unsubscribeUserStatus call into a NimResult for the waiting coroutine, keeping
 * the SDK error's code and description and leaving data null.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import kotlinx.coroutines.CancellableContinuation

internal class UnsubscribeUserStatusFailureCallback(private val cont: CancellableContinuation<NimResult<Map<String, Any?>>>) :
    V2NIMFailureCallback {
    override fun onFailure(e: V2NIMError?) {
        // Without an error object, the result falls back to code -1.
        val result: NimResult<Map<String, Any?>> = e?.let {
            NimResult<Map<String, Any?>>(it.code, null, it.desc)
        } ?: NimResult<Map<String, Any?>>(-1, null, "unsubscribeUserStatus failed!")
        cont.resumeWith(Result.success(result))
    }
}
