/*
 * Resumes the suspended init call with NimResult code 0 and no data, since the success callback
 * carries only a Void value.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class FLTChatroomQueueServiceQueueInitClosure2x1(private val continuation: CancellableContinuation<NimResult<Map<String,Any?>>>) : V2NIMSuccessCallback<Void?> {
    override fun onSuccess(v: Void?) {
        continuation.resume(NimResult(0))
    }
}
