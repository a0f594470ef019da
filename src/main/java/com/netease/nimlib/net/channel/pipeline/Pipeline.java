/*
 * Builds a doubly linked chain of handler contexts between HeadContext and TailContext, and runs
 * every event on one EventLoop taken from the group at construction. connect() sets up handlers
 * through the initializer, opens the context and starts the connection. onConnected() or fail()
 * then settles connectFuture, and close() sends a close request down the outbound chain.
 * connectFuture is assigned by connect() on the caller's thread and otherwise used on the loop
 * thread, as is activeFired.
 */
package com.netease.nimlib.net.channel.pipeline;

import android.util.SparseArray;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.handler.ChannelHandler;
import com.netease.nimlib.net.channel.handler.InboundHandler;
import com.netease.nimlib.net.channel.handler.OutboundHandler;
import com.netease.nimlib.net.channel.util.ThreadUtil;
import com.netease.nimlib.net.common.EventLoopGroup;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.SelectionKey;

/**
 * 处理器流水线。
 * <p>
 * 上下文链：头部(HeadContext) -prev-&gt; 先加入的处理器 -prev-&gt; ... -prev-&gt; 尾部；next 方向相反。
 * 入站事件（连接、断开、读取）从头部沿 prev 传向尾部，出站操作（连接、写入、关闭）从尾部沿 next 传到头部，
 * 由头部交给管道的传输对象。所有事件都在管道的事件循环线程上执行，其他线程的调用会投递到事件循环。
 */
public class Pipeline {

    private static final String TAG = "Pipeline";

    private final PipelineContext context;
    private final EventLoop eventLoop;
    private final HeadContext head;
    private final TailContext tail;

    /** 当前连接的异步结果 */
    private ChannelFuture connectFuture;
    /** channelActive 已通知，保证一次连接只通知一次 */
    private boolean activeFired;

    public Pipeline(PipelineContext context, EventLoopGroup eventLoopGroup) {
        this.context = context;
        this.eventLoop = eventLoopGroup.next();
        this.head = new HeadContext(this);
        this.tail = new TailContext(this);
        // An empty pipeline links head and tail directly, so addLast() always has a neighbour to
        // splice against.
        head.prev = tail;
        tail.next = head;
    }

    public PipelineContext getContext() {
        return context;
    }

    public EventLoop getEventLoop() {
        return eventLoop;
    }

    /**
     * 在尾部加入处理器：先加入的处理器先收到入站事件，后收到出站操作
     */
    public synchronized Pipeline addLast(String name, ChannelHandler handler) {
        DefaultHandlerContext ctx = new DefaultHandlerContext(this, name, handler);
        // Splices the new context between tail and the context tail pointed to. Example: after
        // adding A then B the chain is head -prev-> A -prev-> B -prev-> tail, so inbound events
        // reach A first and outbound writes reach B first.
        HandlerContext last = tail.next;
        ctx.next = last;
        ctx.prev = tail;
        last.prev = ctx;
        tail.next = ctx;
        // Called after linking, so the handler's context already has its neighbours.
        handler.onAdded(ctx);
        return this;
    }

    public ChannelFuture newFuture(Object source) {
        return new ChannelFuture(context);
    }

    /**
     * 打开管道并连接地址。先由初始化器配置处理器，再打开传输对象并发起连接；
     * timeout 大于 0 时，到期仍未连上则以超时失败并关闭管道。
     */
    public ChannelFuture connect(final WebLinkAddress address, final SparseArray<Object> attributes,
                                 final ChannelInitializer initializer, final long timeout) {
        final ChannelFuture future = newFuture(address);
        // Assigned before the task runs, so onConnected(), fail() and close() settle this
        // connection's future.
        connectFuture = future;
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (initializer != null) {
                        // Handlers are added before open and connect, so they see every event of
                        // this connection.
                        initializer.initialize(Pipeline.this);
                    }
                    // Inside the task because opening registers with the selector, which must
                    // happen on the loop thread.
                    context.open(attributes, timeout);
                    if (timeout > 0) {
                        eventLoop.schedule(new ScheduledTask(timeout) {
                            @Override
                            public void run() {
                                // Fires only if the connection has not already succeeded or
                                // failed.
                                if (!future.isDone()) {
                                    fail(new PipelineException("connect timeout " + timeout + "ms: " + address));
                                }
                            }
                        });
                    }
                    Logger.d(TAG, "connect " + address);
                    // true means connected at once; false leaves completion to OP_CONNECT in
                    // DefaultChannelContext.processKey(), which calls onConnected().
                    if (tail.outboundHandler().connect(toSocketAddress(address))) {
                        onConnected();
                    }
                } catch (Throwable e) {
                    fail(e);
                }
            }
        });
        return future;
    }

    /**
     * 连接完成：开始读取，通知连接结果；传输对象已连通时通知 channelActive
     */
    public void onConnected() {
        SelectionKey key = context.getSelectionKey();
        if (key != null && key.isValid()) {
            // Sets the interest set to reading only.
            key.interestOps(SelectionKey.OP_READ);
        }
        if (connectFuture != null && !connectFuture.isDone()) {
            connectFuture.setResult(null);
        }
        // fireChannelActive() ignores repeats through activeFired, so calling this twice notifies
        // handlers once.
        if (context.isActive()) {
            fireChannelActive();
        }
    }

    /**
     * 连接失败：连接结果置为失败，通知处理器后关闭管道
     */
    public void fail(Throwable cause) {
        Logger.e(TAG, "connect failed: " + cause);
        if (connectFuture != null && !connectFuture.isDone()) {
            // Only a pending future takes the cause; a connection that already succeeded keeps its
            // result, but handlers are still notified and the pipeline is still closed.
            connectFuture.setCause(cause);
        }
        fireExceptionCaught(cause);
        close();
    }

    /** 写入数据，从尾部经各出站处理器到达传输对象 */
    public ChannelFuture write(final Object msg) {
        final ChannelFuture future = newFuture(msg);
        execute(new Runnable() {
            @Override
            public void run() {
                tail.outboundHandler().write(msg, future);
            }
        });
        return future;
    }

    /** 关闭管道，由头部交给管道上下文关闭传输对象 */
    public void close() {
        execute(new Runnable() {
            @Override
            public void run() {
                // The close request starts at the tail and travels next-ward through the outbound
                // handlers.
                tail.outboundHandler().handleFuture(newFuture(null));
                // A close before the connection finished fails it, so waiters on connect() are not
                // left pending.
                if (connectFuture != null && !connectFuture.isDone()) {
                    connectFuture.setCause(new PipelineException("channel closed before connected"));
                }
            }
        });
    }

    public void fireChannelActive() {
        execute(new Runnable() {
            @Override
            public void run() {
                // Guards against a second channelActive for one connection; fireChannelInactive()
                // clears it so a later connection can fire again.
                if (activeFired) {
                    return;
                }
                activeFired = true;
                // Inbound events start at the handler head reports; null means there is nothing to
                // notify.
                InboundHandler handler = head.inboundHandler();
                if (handler != null) {
                    handler.channelActive();
                }
            }
        });
    }

    public void fireChannelInactive() {
        execute(new Runnable() {
            @Override
            public void run() {
                activeFired = false;
                InboundHandler handler = head.inboundHandler();
                if (handler != null) {
                    handler.channelInactive();
                }
            }
        });
    }

    public void fireChannelRead(final Object msg) {
        execute(new Runnable() {
            @Override
            public void run() {
                InboundHandler handler = head.inboundHandler();
                if (handler != null) {
                    handler.channelRead(msg);
                }
            }
        });
    }

    public void fireChannelReadComplete() {
        execute(new Runnable() {
            @Override
            public void run() {
                InboundHandler handler = head.inboundHandler();
                if (handler != null) {
                    handler.channelReadComplete();
                }
            }
        });
    }

    public void fireExceptionCaught(final Throwable cause) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions go to head itself rather than through a handler lookup.
                head.exceptionCaught(cause);
            }
        });
    }

    /**
     * 解析主机，但保留原来的主机名（TLS 校验和 WebSocket 链接用它），不做反向解析
     */
    private static InetSocketAddress toSocketAddress(WebLinkAddress address) throws UnknownHostException {
        InetAddress resolved = InetAddress.getByName(address.host);
        // getByAddress attaches the original host name to the resolved bytes, so the socket
        // address reports that name without a reverse lookup.
        return new InetSocketAddress(InetAddress.getByAddress(address.host, resolved.getAddress()), address.port);
    }

    private void execute(Runnable task) {
        // Runs inline on the loop thread, so events fired there run immediately and in call order;
        // other threads post the task.
        if (eventLoop.inEventLoop()) {
            task.run();
        } else {
            ThreadUtil.executeSafely(eventLoop, task);
        }
    }

    /**
     * 流水线的尾：到达这里的入站事件没有处理器处理，只记录日志
     */
    private static final class TailContext extends HandlerContext implements InboundHandler {

        TailContext(Pipeline pipeline) {
            super(pipeline, "TailContext", true, false);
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
        public void channelActive() {
            // no op
        }

        @Override
        public void channelInactive() {
            // no op
        }

        @Override
        public void channelRead(Object msg) {
            // Inbound messages that no handler consumed end here and are only logged.
            Logger.d(TAG, "discard unhandled inbound message: " + msg);
        }

        @Override
        public void channelReadComplete() {
            // no op
        }

        @Override
        public void exceptionCaught(Throwable cause) {
            // End of the exception path; the cause is only logged.
            Logger.e(TAG, "unhandled exception in pipeline", cause);
        }
    }
}
