/*
 * Ties a Pipeline to a JavaSocketChannel. open() registers the socket with the selector of the
 * pipeline's event loop. processKey() turns ready operations into pipeline events. notifyFuture()
 * performs the actual close once a close request has passed the outbound handlers. All instances
 * share one static EventLoopGroup.
 */
package com.netease.nimlib.net.channel.pipeline;

import android.util.SparseArray;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.channel.ChannelTransport;
import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.nio.JavaSocketChannel;
import com.netease.nimlib.net.common.EventLoopGroup;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

/**
 * TCP 长连接管道：传输对象为 JavaSocketChannel，由事件循环的选择器驱动连接、读取和写入。
 * 所有此类管道共用一个事件循环线程。
 */
public class DefaultChannelContext implements PipelineContext {

    private static final String TAG = "DefaultChannelContext";

    private static final int READ_BUFFER_SIZE = 8 * 1024;

    private static final EventLoopGroup EVENT_LOOP_GROUP = new EventLoopGroup();

    private final Pipeline pipeline;
    private final JavaSocketChannel transport;
    private final ChannelFuture closeFuture;
    private SelectionKey selectionKey;

    public DefaultChannelContext() {
        pipeline = new Pipeline(this, EVENT_LOOP_GROUP);
        transport = new JavaSocketChannel(this);
        closeFuture = new ChannelFuture(this);
    }

    @Override
    public boolean isActive() {
        return transport.isOpen();
    }

    @Override
    public SelectionKey getSelectionKey() {
        return selectionKey;
    }

    @Override
    public EventLoop getEventLoop() {
        return pipeline.getEventLoop();
    }

    @Override
    public Pipeline getPipeline() {
        return pipeline;
    }

    /**
     * 打开套接字并注册到事件循环的选择器，需在事件循环线程上调用
     */
    @Override
    public void open(SparseArray<Object> attributes, long timeout) throws Exception {
        transport.open(attributes, timeout);
        // EventLoop.processSelectedKeys dispatches a key to processKey() only when its attachment
        // is a DefaultChannelContext.
        selectionKey = transport.register(getEventLoop().selector(), this);
    }

    @Override
    public void close() {
        pipeline.close();
    }

    @Override
    public ChannelFuture newFuture(Object result) {
        return pipeline.newFuture(result);
    }

    /**
     * 关闭请求到达管道头部：关闭套接字，未写完的数据以失败通知；原先已连通时通知 channelInactive。只关闭一次。
     */
    @Override
    public void notifyFuture(ChannelFuture future) {
        // A repeat close only succeeds the new future, without touching the socket or firing
        // events again.
        if (closeFuture.isDone()) {
            future.setResult(null);
            return;
        }
        // Read before closing, since the inactive event must reflect whether the channel was open
        // beforehand.
        boolean active = isActive();
        try {
            if (selectionKey != null) {
                selectionKey.cancel();
            }
            if (transport.isOpen2()) {
                transport.close2();
            }
            closeFuture.setResult(null);
            future.setResult(null);
        } catch (Throwable e) {
            // Both futures fail with the same wrapped cause; channelInactive is still fired if the
            // channel was active.
            PipelineException cause = new PipelineException("Throwable in JavaSocketChannel close", e);
            closeFuture.setCause(cause);
            future.setCause(cause);
        }
        if (active) {
            pipeline.fireChannelInactive();
        }
    }

    @Override
    public ChannelTransport getTransport() {
        return transport;
    }

    /**
     * 事件循环处理就绪的选择键：完成连接、继续写入、读取数据。出错时通知处理器并关闭管道。
     */
    public void processKey(SelectionKey key) {
        try {
            if (!key.isValid()) {
                // A key that is no longer valid, e.g. cancelled, closes the pipeline.
                close();
                return;
            }
            int ready = key.readyOps();
            if ((ready & SelectionKey.OP_CONNECT) != 0) {
                // JavaSocketChannel 的 close() 完成挂起的连接（finishConnect）
                transport.close();
                pipeline.onConnected();
            }
            if ((ready & SelectionKey.OP_WRITE) != 0) {
                // 等待可写时兴趣集只有 OP_WRITE，恢复读取后继续写出排队的数据
                key.interestOps(SelectionKey.OP_READ);
                transport.flushPendingWrites();
            }
            if ((ready & SelectionKey.OP_READ) != 0) {
                read();
            }
        } catch (Throwable e) {
            Logger.e(TAG, "process key error", e);
            // Any error fails a pending connect, notifies handlers through exceptionCaught and
            // closes the pipeline.
            pipeline.fail(e);
        }
    }

    /**
     * 读到的每段数据以一个新的 ByteBuffer（已 flip）交给入站处理器，读完后通知一次 channelReadComplete；
     * 对端关闭（读到 -1）时关闭管道
     */
    private void read() throws Exception {
        boolean read = false;
        int count;
        do {
            // A fresh 8 KB buffer per read lets handlers keep the ByteBuffer they receive.
            // Example: with 20 KB waiting, reads of 8, 8 and 4 KB give three channelRead events. A
            // read of 0 then ends the loop, and one channelReadComplete follows.
            ByteBuffer buffer = ByteBuffer.allocate(READ_BUFFER_SIZE);
            count = transport.read(buffer);
            if (count > 0) {
                buffer.flip();
                pipeline.fireChannelRead(buffer);
                read = true;
            }
        } while (count > 0);
        if (read) {
            pipeline.fireChannelReadComplete();
        }
        if (count < 0) {
            Logger.d(TAG, "remote closed");
            // End of stream is handled after the data already read has been passed on.
            close();
        }
    }
}
