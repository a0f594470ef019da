/*
 * Wraps one ChannelHandler as a pipeline node and sets the node's inbound and outbound flags from
 * the interfaces the handler implements. A handler implementing both InboundHandler and
 * OutboundHandler is found by searches in either direction.
 */
package com.netease.nimlib.net.channel.pipeline;

import com.netease.nimlib.net.channel.handler.ChannelHandler;
import com.netease.nimlib.net.channel.handler.InboundHandler;
import com.netease.nimlib.net.channel.handler.OutboundHandler;

/**
 * 默认处理器上下文对象
 */
public class DefaultHandlerContext extends HandlerContext {

    private ChannelHandler handler;

    public DefaultHandlerContext(Pipeline pipeline, String name, ChannelHandler handler) {
        super(pipeline, name, handler instanceof InboundHandler, handler instanceof OutboundHandler);
        this.handler = handler;
    }

    @Override
    public ChannelHandler getHandler() {
        return this.handler;
    }
}
