/*
 * Resumes the suspended poll call with code 0 and the polled element's toMap fields as the result
 * data itself, not nested under a key.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimflutter.extension.toMap
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class FLTChatroomQueueServiceQueuePollClosure2x1(private val continuation: CancellableContinuation<NimResult<Map<String,Any?>>>) : V2NIMSuccessCallback<V2NIMChatroomQueueElement?> {
    override fun onSuccess(element: V2NIMChatroomQueueElement?) {
        // Expects a non-null element from the SDK here.
        continuation.resume(NimResult(0,element!!.toMap()))
    }
}
