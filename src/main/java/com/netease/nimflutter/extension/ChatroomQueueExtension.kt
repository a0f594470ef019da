package com.netease.nimflutter.extension

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement

/**
 * A queue element as Dart receives it.
 */
fun V2NIMChatroomQueueElement.toMap(): Map<String, Any?> = mapOf(
    "key" to key,
    "value" to value,
    "accountId" to accountId,
    "nick" to nick
)
