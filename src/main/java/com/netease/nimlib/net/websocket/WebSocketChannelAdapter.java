/*
 * Fits WebSocketClient to the ChannelTransport interface. open builds the OkHttp client and
 * connect starts the handshake. The WebSocket set by the channel's onOpen marks the transport
 * open. write sends each buffer as one binary message, and close3 clears the socket and closes the
 * client.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.channel.ChannelTransport;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.common.NetException;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket Channel注册抽象 转发操作
 */

public class WebSocketChannelAdapter implements ChannelTransport {

    private final WebSocketClient client;

    private final WebSocketChannel channel;
    private final WebSocketListener listener;

    private WebSocket webSocket = null;

    public WebSocketChannelAdapter(WebSocketChannel channel, WebSocketListener listener) {
        this.channel = channel;
        client = new WebSocketClient();
        this.listener = listener;
    }

    public void setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public boolean connect(SocketAddress remote) throws Exception {
        Logger.d("NimWebSocket", "connect:" + remote);
        doConnect(remote);
        return true;
    }

    public void open(SparseArray<Object> options, long timeout) throws Exception {
        client.open(listener, timeout);
    }

    /**
     * True only from setWebSocket in onOpen until close3 clears it.
     */
    public boolean isOpen3() {
        return webSocket != null;
    }


    @Override
    public boolean isOpen() {
        return isOpen3();
    }

    /**
     * Does nothing; close3 does the real teardown.
     */
    @Override
    public void close() throws Exception {
    }

    public void close3() throws IOException {
        Logger.d("NimWebSocket", String.format("close webSocket: %s", webSocket));
        if (webSocket != null) {
            // Cleared first, so a second close3 skips closing the client.
            setWebSocket(null);
            client.close();
        }
    }

    @Override
    public void write(ByteBuffer data, ChannelFuture future) {
        // The socket is read once into a local, so a concurrent close3 cannot make it null between
        // the check and the send.
        WebSocket webSocket = this.webSocket;
        if (webSocket == null) {
            Logger.e("NimWebSocket", String.format("writeAndFlush when webSocket: %s", webSocket));
            // Returns without completing the future.
            return;
        }
        int length = data.remaining();
        // Copying out the remaining bytes moves the buffer's position to its limit. The future
        // then succeeds after client.send returns, whose result is only logged.
        if (length > 0) {
            byte[] bytes = new byte[length];
            data.get(bytes);
            client.send(bytes);
        }
        future.setResult(null);
    }


    protected void doConnect(SocketAddress remote) throws Exception {
        // Only an InetSocketAddress is accepted; its host name and port become the WebLinkAddress.
        if (!(remote instanceof InetSocketAddress)) {
            throw new NetException(WebLinkAddress.LinkType.WEBSOCKET, "doConnect " + remote);
        }
        InetSocketAddress inetRemote = (InetSocketAddress) remote;
        client.connect(new WebLinkAddress(inetRemote.getHostName(), inetRemote.getPort()));
    }
}
