/*
 * Keeps a process-wide map from client message id to sending state, which callers read and change
 * only through these static put, get, remove and clear-all calls.
 */
package com.netease.nimlib.v2.database;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;

import java.util.HashMap;
import java.util.Map;

public class MessageSendingStateCache {
    /**
     * A plain HashMap: get returns null for an id that was never put or was already removed, and
     * entries stay until removeState or clearAll.
     */
    private static final Map<String,V2NIMMessageSendingState> sendingStates = new HashMap<>();

    public static void clearAll(){
        sendingStates.clear();
    }

    public static void putState(String clientMsgId,  V2NIMMessageSendingState state) {
        sendingStates.put(clientMsgId, state);
    }

    public static void removeState(String clientMsgId) {
        sendingStates.remove(clientMsgId);
    }

    public static V2NIMMessageSendingState getState(String clientMsgId) {
        return sendingStates.get(clientMsgId);
    }
}
