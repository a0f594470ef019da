/*
 * Resumes a suspended batch-update call with code 0 and one "notExistKeys" entry holding the SDK's
 * list as given, so null stays null.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class FLTChatroomQueueServiceQueueBatchUpdateClosure3x1(private val continuation: CancellableContinuation<NimResult<Map<String,Any?>>>) : V2NIMSuccessCallback<List<String>?> {
    override fun onSuccess(list: List<String>?) {
        continuation.resume(NimResult(0,mapOf("notExistKeys" to list)))
    }
}
