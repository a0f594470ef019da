/*
 * Handles chatroom queue calls from Dart. Each call first finds a queue service from "instanceId",
 * then reads its own arguments from the map, then suspends until the SDK answers. When no client
 * matches the id, the call returns an error result straight away and the SDK is never called. The
 * suspended coroutines run on the plugin's main-thread scope, so detaching the plugin cancels any
 * call that is still waiting.
 */
package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueService
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomQueueOfferParams
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The queue of a chatroom client: Dart names the client by "instanceId" and each call goes to that client's
 * queue service, whose callbacks turn the outcome into the [NimResult] sent back.
 */
class FLTChatroomQueueService : FLTService("ChatroomQueueService") {

    /**
     * The names registered here are the method names Dart sends. A name left out of this list
     * makes FLTService answer null, and the plugin turns that into notImplemented.
     */
    init {
        registerFlutterMethodCalls(
            "queueOffer" to ::queueOffer,
            "queuePoll" to ::queuePoll,
            "queueList" to ::queueList,
            "queuePeek" to FLTChatroomQueueServiceClosure1x6(this),
            "queueDrop" to FLTChatroomQueueServiceClosure1x7(this),
            "queueInit" to FLTChatroomQueueServiceClosure1x8(this),
            "queueBatchUpdate" to FLTChatroomQueueServiceClosure1x9(this)
        )
    }

    /**
     * "instanceId" may arrive as any Number, so it is narrowed with toInt. A missing or
     * non-numeric id gives null, and so does an id for which getInstance returns null.
     */
    private fun queueService(arguments: Map<String, *>): V2NIMChatroomQueueService? {
        val instanceId = (arguments["instanceId"] as? Number)?.toInt() ?: return null
        return V2NIMChatroomClient.getInstance(instanceId)?.chatroomQueueService
    }

    /**
     * Uses code -1 and puts the given instanceId into the text. Every method returns this before
     * it suspends, so Dart gets an answer even when no client exists.
     */
    private fun noClient(arguments: Map<String, *>): NimResult<Map<String, Any?>> =
        NimResult(-1, errorDetails = "no chatroom client for instanceId ${arguments["instanceId"]}")

    /**
     * The two callback objects both receive cont, and the coroutine stays suspended until one of
     * them resumes it or the plugin's scope is cancelled.
     */
    suspend fun queueOffer(arguments: Map<String, *>): NimResult<Map<String, Any?>> {
        val queueService = queueService(arguments) ?: return noClient(arguments)
        // The key and value are cast with "as String?", so a value that is present but not a
        // string throws ClassCastException instead of being ignored.
        val params = V2NIMChatroomQueueOfferParams(arguments["elementKey"] as String?, arguments["elementValue"] as String?)
        // An absent "transient" means false. A value that is present but not a Boolean throws on
        // the cast.
        params.isTransient = arguments["transient"] as Boolean? ?: false
        params.elementOwnerAccountId = arguments["elementOwnerAccountId"] as String?
        return suspendCancellableCoroutine { cont ->
            queueService.queueOffer(params, FLTChatroomQueueServiceQueueOfferClosure2x1(cont), FLTChatroomQueueServiceQueueOfferClosure2x2(cont))
        }
    }

    /**
     * "elementKey" is passed on as given, which is null when Dart leaves it out.
     */
    suspend fun queuePoll(arguments: Map<String, *>): NimResult<Map<String, Any?>> {
        val queueService = queueService(arguments) ?: return noClient(arguments)
        return suspendCancellableCoroutine { cont ->
            queueService.queuePoll(arguments["elementKey"] as String?, FLTChatroomQueueServiceQueuePollClosure2x1(cont), FLTChatroomQueueServiceQueuePollClosure2x2(cont))
        }
    }

    /**
     * This call needs no argument besides "instanceId".
     */
    suspend fun queueList(arguments: Map<String, *>): NimResult<Map<String, Any?>> {
        val queueService = queueService(arguments) ?: return noClient(arguments)
        return suspendCancellableCoroutine { cont ->
            queueService.queueList(FLTChatroomQueueServiceQueueListClosure2x1(cont), FLTChatroomQueueServiceQueueListClosure2x2(cont))
        }
    }

    suspend fun queuePeek(arguments: Map<String, *>): NimResult<Map<String, Any?>> {
        val queueService = queueService(arguments) ?: return noClient(arguments)
        return suspendCancellableCoroutine { cont ->
            queueService.queuePeek(FLTChatroomQueueServiceQueuePeekClosure2x1(cont), FLTChatroomQueueServiceQueuePeekClosure2x2(cont))
        }
    }

    suspend fun queueDrop(arguments: Map<String, *>): NimResult<Map<String, Any?>> {
        val queueService = queueService(arguments) ?: return noClient(arguments)
        return suspendCancellableCoroutine { cont ->
            queueService.queueDrop(FLTChatroomQueueServiceQueueDropClosure2x1(cont), FLTChatroomQueueServiceQueueDropClosure2x2(cont))
        }
    }

    /**
     * "size" is 0 when it is absent or not a number. A Double such as 3.7 becomes 3 through toInt.
     */
    suspend fun queueInit(arguments: Map<String, *>): NimResult<Map<String, Any?>> {
        val queueService = queueService(arguments) ?: return noClient(arguments)
        val size = (arguments["size"] as? Number)?.toInt() ?: 0
        return suspendCancellableCoroutine { cont ->
            queueService.queueInit(size, FLTChatroomQueueServiceQueueInitClosure2x1(cont), FLTChatroomQueueServiceQueueInitClosure2x2(cont))
        }
    }

    suspend fun queueBatchUpdate(arguments: Map<String, *>): NimResult<Map<String, Any?>> {
        val queueService = queueService(arguments) ?: return noClient(arguments)
        // "elements" stays null when Dart leaves out the list, and that null is passed on as it
        // is. Each entry must be a map, or the cast throws.
        val elements = (arguments["elements"] as List<*>?)?.map {
            val element = it as Map<*, *>
            // Only "key" and "value" are read from each entry. Any other fields in the map are
            // dropped.
            V2NIMChatroomQueueElement(element["key"] as String?, element["value"] as String?)
        }
        // An absent "notificationEnabled" means false. "notificationExtension" may be null.
        return suspendCancellableCoroutine { cont ->
            queueService.queueBatchUpdate(
                elements,
                arguments["notificationEnabled"] as Boolean? ?: false,
                arguments["notificationExtension"] as String?,
                FLTChatroomQueueServiceQueueBatchUpdateClosure3x1(cont),
                FLTChatroomQueueServiceQueueBatchUpdateClosure3x2(cont)
            )
        }
    }
}
