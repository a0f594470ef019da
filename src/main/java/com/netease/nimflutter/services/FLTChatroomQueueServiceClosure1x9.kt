/*
 * Wraps queueBatchUpdate of an FLTChatroomQueueService as a suspend function over the argument
 * map; arity 2 counts the map plus the continuation in the given signature.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import kotlin.jvm.internal.FunctionReferenceImpl

internal class FLTChatroomQueueServiceClosure1x9(receiver: Any) : FunctionReferenceImpl(2, receiver, FLTChatroomQueueService::class.java, "queueBatchUpdate", "queueBatchUpdate(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (Map<String, *>) -> Any? {
    /**
     * Casts the receiver back to the service; any other receiver type fails this cast.
     */
    override suspend operator fun invoke(param0: Map<String, *>): NimResult<Map<String, Any?>> {
        return (receiver as FLTChatroomQueueService).queueBatchUpdate(param0)
    }
}
