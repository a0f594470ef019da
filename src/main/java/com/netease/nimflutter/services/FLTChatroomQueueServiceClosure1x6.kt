/*
 * Wraps queuePeek of an FLTChatroomQueueService as a suspend function over the argument map;
 * invoke casts the receiver back and returns that method's NimResult unchanged.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import kotlin.jvm.internal.FunctionReferenceImpl

internal class FLTChatroomQueueServiceClosure1x6(receiver: Any) : FunctionReferenceImpl(2, receiver, FLTChatroomQueueService::class.java, "queuePeek", "queuePeek(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (Map<String, *>) -> Any? {
    override suspend operator fun invoke(param0: Map<String, *>): NimResult<Map<String, Any?>> {
        return (receiver as FLTChatroomQueueService).queuePeek(param0)
    }
}
