/*
 * Handles outbound operations by passing them to the channel context that owns the pipeline.
 * Connect and write go to that context's ChannelTransport, and future handling goes to its
 * notifyFuture. The node is flagged outbound only, so inbound searches pass over it. Caught
 * exceptions are forwarded to the previous node's handler.
 */
package com.netease.nimlib.net.channel.pipeline;

import com.netease.nimlib.net.channel.ChannelTransport;
import com.netease.nimlib.net.channel.handler.ChannelHandler;
import com.netease.nimlib.net.channel.handler.OutboundHandler;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * 处理器流水线的头，用于发起异步连接和写入操作
 */
final class HeadContext extends HandlerContext implements OutboundHandler {

    HeadContext(Pipeline pipeline) {
        super(pipeline, "HeadContext", false, true);
    }

    @Override
    public ChannelHandler getHandler() {
        return this;
    }

    @Override
    public void onAdded(HandlerContext ctx) {
        // no op
    }

    @Override
    public boolean connect(SocketAddress remote) throws Exception {
        return getTransport().connect(remote);
    }

    @Override
    public void handleFuture(ChannelFuture cp) {
        pipeline.getContext().notifyFuture(cp);
    }

    @Override
    public void write(Object msg, ChannelFuture cp) {
        // Any other message type fails the future instead of throwing, so the caller learns of it
        // only through the future's cause.
        if (msg instanceof ByteBuffer) {
            getTransport().write((ByteBuffer)msg, cp);
        } else {
            // 仅支持ByteBuffer
            cp.setCause(new UnsupportedOperationException("Only ByteBuffer is supported"));
        }
    }

    @Override
    public void exceptionCaught(Throwable cause) {
        // The exception goes to the immediate previous node whether or not it is inbound; with no
        // previous node or handler, it is dropped.
        if (getPrev() != null && getPrev().getHandler() != null) {
            getPrev().getHandler().exceptionCaught(cause);
        }
    }

    /**
     * The transport is looked up on every call, so it is whatever the context holds at that
     * moment.
     */
    private ChannelTransport getTransport() {
        return pipeline.getContext().getTransport();
    }
}
