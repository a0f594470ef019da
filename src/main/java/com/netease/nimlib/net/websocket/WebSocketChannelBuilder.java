/*
 * Collects an event loop group, socket options, a channel initializer and a connect timeout. Each
 * connect call creates a new WebSocketChannel and starts connecting through its pipeline.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.ChannelInitializer;
import com.netease.nimlib.net.common.EventLoopGroup;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

/**
 * Web Socket Channel、处理器、套接字配置的构造类
 */

public final class WebSocketChannelBuilder {
    /**
     * Created with the builder and shared by every channel it connects, so shutdown stops it for
     * all of them.
     */
    private EventLoopGroup eventLoop;

    private ChannelInitializer handler;
    private final SparseArray<Object> options;

    private long timeout;

    public WebSocketChannelBuilder() {
        options = new SparseArray<>();
        eventLoop = new EventLoopGroup();
    }

    /**
     * 设置套接字配置选项
     *
     * @param key   选项编号
     * @param value 内容，为空时表示删除选项
     */
    public <T> WebSocketChannelBuilder option(int key, T value) {
        // Each change locks the SparseArray. connect passes this same live array to the pipeline,
        // not a copy.
        if (value == null) {
            synchronized (options) {
                options.remove(key);
            }
        } else {
            synchronized (options) {
                options.put(key, value);
            }
        }
        return this;
    }

    public WebSocketChannelBuilder setHandler(ChannelInitializer handler) {
        this.handler = handler;
        return this;
    }

    public WebSocketChannelBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }


    public ChannelFuture connect(WebLinkAddress address, WebSocketOpenCallback callback) {
        // The channel keeps the callback and invokes it from its onOpen.
        return new WebSocketChannel(eventLoop, callback).getPipeline().connect(address, options, handler, timeout);
    }

    public void shutdown() {
        if (eventLoop != null) {
            eventLoop.shutdown();
        }
    }
}
