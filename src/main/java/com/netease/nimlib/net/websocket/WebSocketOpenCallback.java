/*
 * Notified from the channel's onOpen with the WebSocket once the handshake succeeds.
 */
package com.netease.nimlib.net.websocket;

import okhttp3.WebSocket;

public interface WebSocketOpenCallback {

    void onOpen(WebSocket webSocket);
}
