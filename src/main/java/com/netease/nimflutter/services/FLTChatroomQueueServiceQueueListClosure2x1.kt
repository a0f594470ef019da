/*
 * Resumes the suspended list call with code 0 and an "elements" entry holding each queue element
 * converted by toMap, in the SDK's order.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimflutter.extension.toMap
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class FLTChatroomQueueServiceQueueListClosure2x1(private val continuation: CancellableContinuation<NimResult<Map<String,Any?>>>) : V2NIMSuccessCallback<List<V2NIMChatroomQueueElement?>?> {
    override fun onSuccess(list: List<V2NIMChatroomQueueElement?>?) {
        // Expects a non-null list with no null elements; an empty list yields an empty "elements"
        // list.
        continuation.resume(NimResult(0,mapOf("elements" to list!!.map { it!!.toMap() }.toList())))
    }
}
