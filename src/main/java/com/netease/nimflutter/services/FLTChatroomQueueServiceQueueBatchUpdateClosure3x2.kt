/*
 * Resumes the waiting batch-update coroutine with the SDK error's code and description; a null
 * error gives code -1 and null details, so a result still arrives.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimlib.sdk.v2.V2NIMError
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class FLTChatroomQueueServiceQueueBatchUpdateClosure3x2(private val continuation: CancellableContinuation<NimResult<Map<String,Any?>>>) : V2NIMFailureCallback {
    override fun onFailure(e:V2NIMError?) {
        continuation.resume(NimResult(e?.code ?: -1, errorDetails = e?.desc))
    }
}
