/*
 * Acts as the pipeline context for one WebSocket connection. It owns the Pipeline and a
 * WebSocketChannelAdapter transport and turns OkHttp listener callbacks into pipeline events.
 * onOpen stores the socket, fires channelActive and calls the open callback. Binary messages
 * become pipeline reads, and a failure or onClosed leads to close. notifyFuture tears the adapter
 * down once, completing closeFuture and firing channelInactive on the event loop.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.channel.ChannelTransport;
import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.Pipeline;
import com.netease.nimlib.net.channel.pipeline.PipelineContext;
import com.netease.nimlib.net.channel.pipeline.PipelineException;
import com.netease.nimlib.net.channel.util.ThreadUtil;
import com.netease.nimlib.net.common.EventLoopGroup;
import com.netease.nimlib.net.common.NetException;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketChannel implements PipelineContext {
    private final Pipeline pipeline;
    private final WebSocketChannelAdapter socketChannel;

    private final ChannelFuture closeFuture;

    @Override
    public ChannelTransport getTransport() {
        return getSocketChannel();
    }

    public WebSocketChannel(EventLoopGroup eventLoop, final WebSocketOpenCallback callback) {
        pipeline = new Pipeline(this, eventLoop);

        // These callbacks are invoked by OkHttp on its own threads, so the pipeline events fired
        // here do not necessarily start on the event loop.
        socketChannel = new WebSocketChannelAdapter(this, new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                Logger.d("WebSocketChannel", String.format("onClosed %s %s %s", webSocket, code, reason));

                // A finished close handshake, from either side, tears the channel down through the
                // pipeline.
                close();
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                Logger.d("WebSocketChannel", String.format("onClosing %s %s %s", webSocket, code, reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                Logger.e("WebSocketChannel", String.format("onFailure %s %s %s", webSocket, t, response));

                handleFailure(t, response);
            }

            // Text frames are only logged; nothing reaches the pipeline.
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                Logger.e("WebSocketChannel", String.format("onMessage String %s %s", webSocket, text));

                //unSupport
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                try {
                    Logger.verbose("WebSocketChannel", String.format("onMessage ByteString %s %s", webSocket, bytes.size()));
                    // Copies the frame into a heap buffer and flips it, so a 12-byte frame becomes
                    // a buffer with position 0 and limit 12.
                    ByteBuffer buffer = ByteBuffer.allocate(bytes.size());
                    buffer.put(bytes.toByteArray());
                    buffer.flip();

                    pipeline.fireChannelRead(buffer);
                    pipeline.fireChannelReadComplete();
                } catch (Exception e) {
                    // close is false here, so only an IOException closes the channel.
                    handleReadException(e, false);
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                Logger.d("WebSocketChannel", String.format("onOpen %s %s", webSocket, response));

                // The socket is stored first so that isActive and the adapter's write see an open
                // connection before channelActive handlers run.
                socketChannel.setWebSocket(webSocket);
                getPipeline().fireChannelActive();
                if (callback != null) {
                    callback.onOpen(webSocket);
                }
            }
        });

        // Completed at most once, by notifyFuture; once it is done, later teardown calls only log.
        closeFuture = new ChannelFuture(this);
    }

    @Override
    public Pipeline getPipeline() {
        return pipeline;
    }

    public WebSocketChannelAdapter getSocketChannel() {
        return socketChannel;
    }

    @Override
    public EventLoop getEventLoop() {
        return pipeline.getEventLoop();
    }

    @Override
    public boolean isActive() {
        // Active exactly while the adapter holds a WebSocket, from onOpen until close3.
        return socketChannel.isOpen3();
    }

    @Override
    public void open(SparseArray<Object> options, long timeout) throws Exception {
        getSocketChannel().open(options, timeout);
    }


    @Override
    public void close() {
        Logger.d("WebSocketChannel", String.format("close"));
        pipeline.close();
    }

    /**
     * Reports the cause and the response text as a WebSocket NetException, then closes.
     */
    private void handleFailure(Throwable failure, Response response) {
        Logger.e("WebSocketChannel", String.format("fail %s %s", failure, response));
        pipeline.fireExceptionCaught(new NetException(WebLinkAddress.LinkType.WEBSOCKET, String.format("Response: %s", response), failure));

        close();
    }

    @Override
    public ChannelFuture newFuture(Object source) {
        return pipeline.newFuture(source);
    }

    /**
     * Ends the read batch before reporting the error. The channel closes only if it is still
     * active and either close was requested or the cause is an IOException.
     */
    private void handleReadException(Throwable cause, boolean close) {
        Logger.e("WebSocketChannel", String.format("handleReadException %s %s", cause, cause));
        pipeline.fireChannelReadComplete();
        pipeline.fireExceptionCaught(cause);
        if (isActive() && (close || cause instanceof IOException)) {
            close();
        }
    }

    @Override
    public void notifyFuture(ChannelFuture future) {
        if (closeFuture.isDone()) {
            Logger.e("WebSocketChannel", String.format("doClose when closeFuture isDone %s", future));
            return;
        }
        // Captured before close3 so that channelInactive fires only on a real open-to-closed
        // transition.
        boolean active = socketChannel.isOpen();
        try {
            getSocketChannel().close3();
            closeFuture.setResult(null);
        } catch (Throwable e) {
            closeFuture.setCause(new PipelineException("Throwable in NioSocketChannel doClose", e));
        } finally {
            if (active && !getSocketChannel().isOpen()) {
                // Posted through executeSafely, so an event loop that has been shut down only logs
                // the rejection.
                ThreadUtil.executeSafely(getEventLoop(), new Runnable() {
                    @Override
                    public void run() {
                        pipeline.fireChannelInactive();
                    }
                });
            }
        }
    }


    @Override
    public SelectionKey getSelectionKey() {
        // Always null, since no NIO selector is involved.
        return null;
    }

}
