/*
 * Reports a failed subscribeUserStatus call to the waiting coroutine as a NimResult that carries
 * the error code and description and has null data.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import kotlinx.coroutines.CancellableContinuation

internal class SubscribeUserStatusFailureCallback(private val cont: CancellableContinuation<NimResult<Map<String, Any?>>>) :
    V2NIMFailureCallback {
    override fun onFailure(e: V2NIMError?) {
        // Without an error object, the result falls back to code -1 and a fixed message.
        val result: NimResult<Map<String, Any?>> = e?.let {
            NimResult<Map<String, Any?>>(it.code, null, it.desc)
        } ?: NimResult<Map<String, Any?>>(-1, null, "subscribeUserStatus failed!")
        cont.resumeWith(Result.success(result))
    }
}
