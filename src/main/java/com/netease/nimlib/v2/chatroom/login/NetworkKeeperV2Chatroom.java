package com.netease.nimlib.v2.chatroom.login;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.v2.reconnect.ReconnectKeeper;

/**
 * Supplies the chatroom reconnect delay to the inherited reconnect logic and advances the shared
 * counter on each call.
 */
public class NetworkKeeperV2Chatroom extends ReconnectKeeper {

    public NetworkKeeperV2Chatroom(ReconnectCallback callback) {
        super(callback);
    }

    // Cycles the delay through 1, 2 and 3 seconds.
    @Override
    public long getReconnectDelay() {
        // Counter values 0, 1, 2 and 3 give 1000, 2000, 3000 and 1000 ms.
        long delay = (reconnectCounter.get() % 3 + 1) * 1000L;
        Logger.d("NetworkKeeperV2Chatroom", String.format("getV2ReconnectDelay %s %s", delay, reconnectCounter));
        // The counter is incremented after the delay is computed, so each call uses the count from
        // before it.
        reconnectCounter.incrementAndGet();
        return delay;
    }
}
