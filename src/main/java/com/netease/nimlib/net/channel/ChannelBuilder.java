/*
 * Collects connection settings (an int-keyed attribute map, a pipeline initializer and a connect
 * timeout) through chained setters. When connect is called, it hands all of them to the pipeline
 * of a newly created DefaultChannelContext. Each connect builds a new channel context, and the
 * builder's own attribute map instance is passed along each time.
 */
package com.netease.nimlib.net.channel;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.ChannelInitializer;
import com.netease.nimlib.net.channel.pipeline.DefaultChannelContext;
import com.netease.nimlib.net.channel.pipeline.PipelineContext;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

/**
 * 管道构建器
 */
public final class ChannelBuilder {

    /** 属性集合 */
    private final SparseArray<Object> attributes = new SparseArray<>();
    /** 管道初始化器 */
    private ChannelInitializer handler;
    /** 连接超时 */
    private long timeout;


    /**
     * 设置属性，值为null时移除该属性
     *
     * @param key   属性键值
     * @param value 属性值
     */
    public <T> ChannelBuilder putAttribute(int key, T value) {
        // A null value removes the key, so null is never stored. Locking on the map itself keeps
        // concurrent putAttribute calls from interleaving their updates.
        if (value == null) {
            synchronized (attributes) {
                attributes.remove(key);
            }
        } else {
            synchronized (attributes) {
                attributes.put(key, value);
            }
        }
        return this;
    }

    /** 设置管道初始化器 */
    public ChannelBuilder setHandler(ChannelInitializer handler) {
        this.handler = handler;
        return this;
    }

    /** 设置连接超时 */
    public ChannelBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /** 开启连接 */
    public ChannelFuture connect(WebLinkAddress address) {
        // Nothing here checks the settings, so an unset timeout reaches the pipeline as 0 and an
        // unset handler as null.
        return createChannel().getPipeline().connect(address, attributes, handler, timeout);
    }

    /** 创建一个新管道 */
    private PipelineContext createChannel() {
        return new DefaultChannelContext();
    }

    public void reset() {
    }
}
