/*
 * Wraps a non-blocking NIO socket channel as the pipeline's transport: open creates and configures
 * it, register attaches it to a selector, and connect either finishes at once or waits for
 * OP_CONNECT. Writes are queued in call order and drained by flushPendingWrites. A buffer that is
 * not fully written stays at the head, and draining resumes on OP_WRITE or through a task posted
 * to the event loop. close2 closes the socket and fails every still-queued write.
 */
package com.netease.nimlib.net.channel.nio;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.ChannelTransport;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.PipelineContext;
import com.netease.nimlib.net.channel.pipeline.PipelineException;
import com.netease.nimlib.net.channel.util.ThreadUtil;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 使用JDK底层Socket接口封装的长连接接口， 自动顺序化输出，切换线程
 */

public class JavaSocketChannel implements ChannelTransport {

    /**
     * Pairs a queued buffer with the future that completes once all of its remaining bytes are
     * written.
     */
    private static class PendingWrite {

        ByteBuffer buffer;

        ChannelFuture callback;

        PendingWrite(ByteBuffer b, ChannelFuture cb) {
            buffer = b;
            callback = cb;
        }
    }

    /**
     * Only the head entry is ever written, so bytes leave in the order write was called; no lock
     * guards this list or flushing.
     */
    private final List<PendingWrite> pendingWrites = new LinkedList<>();
    /**
     * While true, calls to flushPendingWrites return at once without writing.
     */
    private boolean flushing = false;

    private PipelineContext context;
    private SocketChannel socketChannel;
    private SelectionKey selectionKey;

    public JavaSocketChannel(PipelineContext context) {
        this.context = context;
    }

    public void open(SparseArray<Object> options, long timeout) throws Exception {
        socketChannel = SelectorProvider.provider().openSocketChannel();
        socketChannel.configureBlocking(false);
        applyOptions(options);
    }

    public SelectionKey register(Selector selector, PipelineContext context) throws ClosedChannelException {
        // Interest ops start at 0, so the selector reports nothing until doConnect or
        // updateWriteInterest sets OP_CONNECT or OP_WRITE; the context is the key's attachment.
        selectionKey = socketChannel.register(selector, 0, context);
        return selectionKey;
    }

    @Override
    public boolean connect(SocketAddress address) throws Exception {
        return doConnect(address);
    }

    /**
     * Unlike isOpen, this is true as soon as the channel exists and is not closed, even before the
     * connection completes.
     */
    public boolean isOpen2() {
        return socketChannel != null && socketChannel.isOpen();
    }

    @Override
    public boolean isOpen() {
        return socketChannel != null && socketChannel.isOpen() && socketChannel.isConnected();
    }

    @Override
    public void close() throws Exception {
        if (!socketChannel.finishConnect()) {
            throw new Error();
        }
    }

    public int read(ByteBuffer byteBuffer) throws IOException {
        return socketChannel.read(byteBuffer);
    }

    /**
     * After the socket closes, each queued future fails with a PipelineException, and the queue is
     * emptied so a later flush writes nothing.
     */
    public void close2() throws IOException {
        socketChannel.close();
        for (PendingWrite write : pendingWrites) {
            write.callback.setCause(new PipelineException("Throwable in JavaSocket close", ThreadUtil.getChannelException(context)));
        }
        pendingWrites.clear();
    }

    @Override
    public void write(ByteBuffer msg, ChannelFuture future) {
        pendingWrites.add(new PendingWrite(msg, future));
        flushPendingWrites();
    }

    /**
     * Stops at the first entry that is not fully written, so later buffers never overtake it.
     */
    public void flushPendingWrites() {
        if (flushing) {
            return;
        }
        flushing = true;
        Iterator<PendingWrite> pendingWriteIterator = pendingWrites.iterator();
        while (pendingWriteIterator.hasNext()) {
            PendingWrite write = pendingWriteIterator.next();
            if (writeBuffer(write.buffer, write.callback)) {
                pendingWriteIterator.remove();
            } else {
                break;
            }
        }
        flushing = false;
    }

    public boolean isFlushing() {
        return flushing;
    }

    /**
     * True means the buffer is fully written and its future completed. False leaves the entry
     * queued with its unwritten bytes, including after a write error, which goes to the pipeline's
     * exceptionCaught. An empty buffer completes without touching the socket.
     */
    private boolean writeBuffer(ByteBuffer data, ChannelFuture future) {
        final int position = data.remaining();
        if (position == 0) {
            future.setResult(null);
            return true;
        }
        boolean success = false;
        try {
            boolean writeInterest = false;
            // 最多尝试写 7 次；写不进去时等待可写事件，否则稍后在事件循环中继续
            for (int i = 9; i < 16; i++) {
                final int write = socketChannel.write(data);
                // Zero bytes accepted means the send buffer is full, so the loop waits for
                // writability instead of retrying.
                if (write == 0) {
                    writeInterest = true;
                    break;
                }
                if (data.remaining() <= 0) {
                    future.setResult(null);
                    success = true;
                    break;
                }
            }
            if (!success) {
                updateWriteInterest(writeInterest);
            }
        } catch (Throwable cause) {
            context.getPipeline().fireExceptionCaught(cause);
        }
        return success;
    }

    /**
     * Setting OP_WRITE replaces the key's whole interest set. If the socket was still accepting
     * bytes, a new drain is posted to the event loop instead.
     */
    private void updateWriteInterest(boolean writeInterest) {
        if (writeInterest) {
            selectionKey.interestOps(SelectionKey.OP_WRITE);
        } else {
            context.getEventLoop().execute(new Runnable() {
                @Override
                public void run() {
                    flushPendingWrites();
                }
            });
        }
    }

    private void applyOptions(SparseArray<Object> options) throws SocketException {
        for (int i = 0; i < options.size(); i++) {
            applyOption(options.keyAt(i), options.valueAt(i));
        }
    }

    /**
     * Code 4098 sets the receive buffer, 4097 the send buffer, 1 TCP_NODELAY, 8 keep-alive, 4
     * address reuse, 128 linger and 3 traffic class. Other codes are ignored. Values are cast, so
     * a wrong type throws ClassCastException.
     */
    private <T> boolean applyOption(int optionCode, Object value) throws SocketException {
        if (optionCode == 4098) {
            socketChannel.socket().setReceiveBufferSize((int) value);
        } else if (optionCode == 4097) {
            socketChannel.socket().setSendBufferSize((int) value);
        } else if (optionCode == 1) {
            socketChannel.socket().setTcpNoDelay((boolean) value);
        } else if (optionCode == 8) {
            socketChannel.socket().setKeepAlive((boolean) value);
        } else if (optionCode == 4) {
            socketChannel.socket().setReuseAddress((boolean) value);
        } else if (optionCode == 128) {
            // A value of 0 or less turns SO_LINGER off; for example, 5 enables it for 5 seconds.
            int linger = (int) value;
            socketChannel.socket().setSoLinger(linger > 0, linger);
        } else if (optionCode == 3) {
            socketChannel.socket().setTrafficClass((int) value);
        }
        return true;
    }

    protected boolean doConnect(SocketAddress remote) throws Exception {
        //进行连接
        try {
            // A non-blocking connect returns false while the handshake is pending; OP_CONNECT lets
            // the selector report when it can be finished.
            boolean connected = socketChannel.connect(remote);
            if (!connected) {
                selectionKey.interestOps(SelectionKey.OP_CONNECT);
            }
            return connected;
        } catch (Throwable throwable) {
            // On any failure the channel is closed, errors from that close are ignored, and the
            // original exception is rethrown.
            try {
                socketChannel.close();
            } catch (IOException e) {
            }
            throw throwable;
        }
    }

}
