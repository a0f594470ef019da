/*
 * One node in a doubly linked chain of handler contexts belonging to a Pipeline. Inbound searches
 * walk prev links and outbound searches walk next links, each skipping nodes whose flag for that
 * direction is false. The typed accessors then cast the found node's handler. The links are
 * volatile package fields, so they are set by code in this package and their writes are visible
 * across threads.
 */
package com.netease.nimlib.net.channel.pipeline;

import com.netease.nimlib.net.channel.handler.ChannelHandler;
import com.netease.nimlib.net.channel.handler.InboundHandler;
import com.netease.nimlib.net.channel.handler.OutboundHandler;

/**
 * 事件处理器上下文
 */
public abstract class HandlerContext {

    /** 上一个处理器上下文（处理inbound事件） */
    volatile HandlerContext prev;
    /** 下一个处理器上下文（处理outbound事件） */
    volatile HandlerContext next;
    /** 所属管道 */
    protected Pipeline pipeline;

    private boolean inbound;
    private boolean outbound;

    public HandlerContext(Pipeline pipeline, String name, boolean inbound, boolean outbound) {
        this.pipeline = pipeline;
        this.inbound = inbound;
        this.outbound = outbound;
    }

    /** 下一个连向处理outbound的上下文 */
    public HandlerContext getNext() {
        return this.next;
    }

    /** 上一个连向处理inbound的上下文 */
    public HandlerContext getPrev() {
        return this.prev;
    }

    /**
     * The search starts at the previous node, not this one, and returns null if no earlier node is
     * inbound. Example: with C.prev = B (outbound only) and B.prev = A (inbound), C.findInbound
     * skips B and returns A.
     */
    public HandlerContext findInbound() {
        HandlerContext ctx = getPrev();
        while (ctx != null) {
            if (ctx.isInbound()) {
                return ctx;
            }
            ctx = ctx.getPrev();
        }

        return null;
    }

    public HandlerContext findOutbound() {
        HandlerContext ctx = getNext();
        while (ctx != null) {
            if (ctx.isOutbound()) {
                return ctx;
            }
            ctx = ctx.getNext();
        }

        return null;
    }

    public InboundHandler inboundHandler() {
        HandlerContext ctx = findInbound();
        // The cast holds because DefaultHandlerContext sets the inbound flag only for handlers
        // that are InboundHandler instances.
        return ctx == null ? null : (InboundHandler)ctx.getHandler();
    }

    public OutboundHandler outboundHandler() {
        HandlerContext ctx = findOutbound();
        return ctx == null ? null : (OutboundHandler)ctx.getHandler();
    }

    public boolean isInbound() {
        return this.inbound;
    }

    public boolean isOutbound() {
        return this.outbound;
    }

    /** 上下文对应的处理器 */
    public abstract ChannelHandler getHandler();

    /**
     * This returns the Pipeline's owning channel context, not the Pipeline itself.
     */
    public PipelineContext getPipeline() {
        return pipeline.getContext();
    }
}
