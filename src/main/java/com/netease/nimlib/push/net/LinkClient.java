/*
 * Owns at most one live pipeline and keeps old pipelines quiet with a generation counter. connect
 * and pause bump the counter under the object lock and close the current pipeline, and each
 * connect gives its LinkHandler the new number. Every handler callback (onActive, onPacket,
 * onBroken) first compares that number with the current one and returns if they differ. The lock
 * covers only channel and generation bookkeeping; building pipelines, writing and calling the
 * Callback happen outside it. Connection uses pause to end a link without reporting a disconnect.
 */
package com.netease.nimlib.push.net;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.ipc.model.IpcMessage;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.channel.ChannelBuilder;
import com.netease.nimlib.net.channel.handler.InboundHandler;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.ChannelInitializer;
import com.netease.nimlib.net.channel.pipeline.HandlerContext;
import com.netease.nimlib.net.channel.pipeline.Pipeline;
import com.netease.nimlib.net.channel.pipeline.PipelineContext;
import com.netease.nimlib.net.websocket.WebSocketChannelBuilder;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ClosedChannelException;
import java.util.Arrays;

/**
 * 一条长连接：TCP 地址经 {@link ChannelBuilder}，WebSocket 地址（连接类型或协议为 WEBSOCKET）经
 * {@link WebSocketChannelBuilder} 打开管道；管道中的 {@link LinkHandler} 按包长拆出数据包（包头见 {@link Packet}），
 * 交给回调。发送时写出封好的完整数据包。
 * <p>
 * 连接状态经 {@link Callback#onError(int, Throwable)} 报告：{@link #STATE_CONNECTED} 已连接，
 * {@link #STATE_DISCONNECTED} 断开或连不上（throwable 为原因）；已连上的连接断开时先报告 {@link Callback#onNetworkLost()}。
 * 暂停或退出引起的断开不报告。
 * 回调在管道的事件循环线程上执行。
 */
public class LinkClient {

    private static final String TAG = "LinkClient";

    /**
     * Connection forwards only this value to its state machine; STATE_CONNECTED is reported right
     * after onConnected.
     */
    public static final int STATE_DISCONNECTED = 0;

    public static final int STATE_CONNECTED = 2;

    /**
     * Ten seconds in milliseconds, used by both the TCP and the WebSocket builder.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    /**
     * JavaSocketChannel 的选项编号：TCP_NODELAY
     */
    private static final int OPTION_TCP_NODELAY = 1;

    /**
     * 20 MiB, that is 20,971,520 bytes; a length field above it is treated as a corrupt stream.
     */
    private static final int MAX_PACKET_LENGTH = 20 * 1024 * 1024;

    /**
     * 所有 WebSocket 连接共用一个构建器（一个事件循环）；设置处理器与连接在同一把锁内
     */
    private static final WebSocketChannelBuilder WEB_SOCKET_BUILDER = new WebSocketChannelBuilder().setTimeout(CONNECT_TIMEOUT);

    public enum Type {
        QCHAT,
        /**
         * 聊天室连接（每个聊天室客户端一条）
         */
        ROOM,
        /**
         * IM 主连接（登录）
         */
        IM
    }

    public interface Callback {
        void onConnected();

        void onError(int errorCode, Throwable e);

        void onPacketReceived(BaseResponse.RawResponse response);

        void onNetworkLost();
    }

    private final Callback callback;

    private final Type type;

    /**
     * Only used in log lines; setRoomId replaces it.
     */
    private String tag;

    /**
     * 最近一次连接的地址
     */
    private volatile WebLinkAddress linkAddress;

    private final String appKey;

    /**
     * 当前连接的管道（连接中或已连接）
     */
    private PipelineContext channel;

    /**
     * 每次连接递增；旧连接的处理器发现代数变化后不再回调
     */
    private int generation;

    /**
     * Only stored and returned in this class; defaults to true.
     */
    private boolean foreground = true;

    public LinkClient(Callback callback, Type type, String tag, String appKey) {
        this.callback = callback;
        this.type = type;
        this.tag = tag;
        this.appKey = appKey;
    }

    /**
     * 打开新管道开始连接（结果经回调报告）；返回是否开始连接
     */
    public boolean connect(final WebLinkAddress address) {
        // Returns false with no callback, so callers such as Connection must report this case
        // themselves.
        if (address == null || !address.isValid()) {
            return false;
        }
        LinkHandler handler;
        synchronized (this) {
            // The old pipeline is closed and the generation bumped in one locked step, so anything
            // the old handler reports later is discarded.
            closeChannel();
            handler = new LinkHandler(++generation);
        }
        linkAddress = address;
        ChannelFuture future;
        // IM 的 WebSocket 地址带连接类型（WebSocketLinkCache），聊天室的带协议（LBS 的 weblink 列表）
        if (address.getLinkType() == WebLinkAddress.LinkType.WEBSOCKET
                || address.getProtocol() == WebLinkAddress.Protocol.WEBSOCKET) {
            // setHandler and connect on the shared builder must not interleave with another
            // connect, or this pipeline could be built with the other call's handler and
            // generation.
            synchronized (WEB_SOCKET_BUILDER) {
                future = WEB_SOCKET_BUILDER.setHandler(handler).connect(address, null);
            }
        } else {
            // Each TCP connect uses a fresh builder, so no shared lock is needed here.
            future = new ChannelBuilder().putAttribute(OPTION_TCP_NODELAY, true).setTimeout(CONNECT_TIMEOUT)
                    .setHandler(handler).connect(address);
        }
        synchronized (this) {
            // If pause or another connect ran while the pipeline was being built, the generation
            // has moved on and the new pipeline is closed at once. Example: this call took
            // generation 3 and pause made it 4; since 3 != 4, the channel is closed.
            if (handler.generation == generation) {
                channel = future.getChannel();
            } else {
                future.getChannel().close();
            }
        }
        // true only means an attempt started; success or failure arrives later through the
        // Callback.
        return true;
    }

    /**
     * 发出一个数据包；未连接时丢弃
     */
    public void send(IpcMessage message) {
        PipelineContext current;
        synchronized (this) {
            // Taken under the lock, then written outside it, so a slow write does not block
            // connect or pause.
            current = channel;
        }
        if (current == null || !current.isActive()) {
            Logger.w(TAG, type + " link not connected, drop " + message);
            return;
        }
        current.getPipeline().write(message.getData());
    }

    /**
     * 聊天室连接以房间号作为日志中的连接标识
     */
    public synchronized void setRoomId(String roomId) {
        this.tag = roomId;
    }

    /**
     * 最近一次连接（或正在连接）的地址，未连接过时为 null
     */
    public WebLinkAddress getLinkInfo() {
        return linkAddress;
    }

    public synchronized boolean isConnected() {
        return channel != null && channel.isActive();
    }

    /**
     * 断开当前连接（不报告），可再次 connect
     */
    public synchronized void pause() {
        // Bumped before closing, so any event the closed pipeline's handler reports afterwards
        // fails the generation check and is dropped.
        generation++;
        closeChannel();
    }

    public void quit() {
        pause();
        Logger.i(TAG, type + " link quit, appKey=" + appKey);
    }

    public synchronized void setAppForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public synchronized boolean isAppForeground() {
        return foreground;
    }

    /**
     * Callers hold the object lock; channel is null when this returns.
     */
    private void closeChannel() {
        if (channel != null) {
            channel.close();
        }
        channel = null;
    }

    private void onActive(LinkHandler handler) {
        // Read before the lock, only for the log line.
        WebLinkAddress address = linkAddress;
        synchronized (this) {
            if (handler.generation != generation) {
                return;
            }
            channel = handler.context;
        }
        Logger.i(TAG, type + " link connected to " + address + " " + tag);
        // Both callbacks run outside the lock: onConnected first, then onError with
        // STATE_CONNECTED.
        callback.onConnected();
        callback.onError(STATE_CONNECTED, null);
    }

    private void onPacket(LinkHandler handler, BaseResponse.RawResponse raw) {
        synchronized (this) {
            // Checked per packet, so if a callback pauses the link partway through a read, the
            // remaining packets from that read are dropped.
            if (handler.generation != generation) {
                return;
            }
        }
        callback.onPacketReceived(raw);
    }

    private void onBroken(LinkHandler handler, Throwable cause) {
        synchronized (this) {
            if (handler.generation != generation) {
                return;
            }
            // Cleared so that isConnected turns false and send drops messages.
            channel = null;
        }
        Logger.i(TAG, type + " link broken: " + cause);
        // active is set only in channelActive, so a failed connect reports only
        // STATE_DISCONNECTED.
        if (handler.active) {
            // 已连上的连接断了（连不上不算）
            callback.onNetworkLost();
        }
        callback.onError(STATE_DISCONNECTED, cause);
    }

    /**
     * 一次连接的管道处理器（只在管道的事件循环线程上调用）：连接状态转成回调，读到的字节按包长
     * （包头开头的小端 int，含包头）拆成数据包；包长不合理时报告断开并关闭管道。
     * 连上之前出错即为连接失败（管道随后关闭，不再有 channelInactive）。
     */
    private final class LinkHandler implements InboundHandler, ChannelInitializer {

        final int generation;

        PipelineContext context;

        /**
         * Holds bytes that do not yet form a complete packet; starts at 8 KiB and only grows.
         */
        private byte[] buffer = new byte[8 * 1024];

        /**
         * Number of valid bytes at the start of buffer.
         */
        private int size;

        private boolean active;

        /**
         * Set by the first end call, so end reports at most once and later reads are ignored.
         */
        private boolean ended;

        /**
         * An exception remembered after connecting, so the following channelInactive reports it
         * instead of a generic ClosedChannelException.
         */
        private Throwable cause;

        LinkHandler(int generation) {
            this.generation = generation;
        }

        @Override
        public void initialize(Pipeline pipe) {
            pipe.addLast("packet", this);
        }

        @Override
        public void onAdded(HandlerContext ctx) {
            // Keeps the pipeline so onActive can publish it as the channel and a bad length can
            // close it.
            context = ctx.getPipeline();
        }

        @Override
        public void channelActive() {
            active = true;
            onActive(this);
        }

        @Override
        public void channelInactive() {
            end(cause != null ? cause : new ClosedChannelException());
        }

        @Override
        public void channelRead(Object msg) {
            if (ended) {
                return;
            }
            ByteBuffer in = (ByteBuffer) msg;
            int count = in.remaining();
            if (size + count > buffer.length) {
                // Grows to the larger of double the capacity and the exact need. Example: a
                // capacity of 8,192 holding 8,000 bytes, plus 500 new ones, gives max(16,384,
                // 8,500) = 16,384.
                buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, size + count));
            }
            in.get(buffer, size, count);
            size += count;
            int offset = 0;
            while (size - offset >= 4) {
                // The first four bytes of each packet give its total length in little-endian
                // order, header included.
                int length = ByteBuffer.wrap(buffer, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (length < Packet.HEADER_LENGTH || length > MAX_PACKET_LENGTH) {
                    // Reports the break before closing; any later channelInactive finds ended set
                    // and reports nothing more.
                    end(new IOException("bad packet length " + length));
                    context.close();
                    return;
                }
                if (size - offset < length) {
                    // A partial packet waits for more bytes and is kept by the compaction below.
                    break;
                }
                // Copied into its own array, so the compaction below cannot change the bytes that
                // the header and body readers point at.
                byte[] packet = Arrays.copyOfRange(buffer, offset, offset + length);
                offset += length;
                BaseResponse.RawResponse raw = new BaseResponse.RawResponse();
                raw.header = new PacketHeader();
                raw.header.unmarshal(new PacketReader(packet, 0, Packet.HEADER_LENGTH));
                raw.body = new PacketReader(packet, Packet.HEADER_LENGTH, length - Packet.HEADER_LENGTH);
                onPacket(this, raw);
            }
            // Moves the leftover bytes to the front. Example: 30 bytes are buffered and the first
            // 20 form a packet. That packet is delivered, offset becomes 20, and the last 10 bytes
            // move to index 0 with size 10.
            System.arraycopy(buffer, offset, buffer, 0, size - offset);
            size -= offset;
        }

        @Override
        public void channelReadComplete() {
            // 数据包在 channelRead 中即已交出
        }

        @Override
        public void exceptionCaught(Throwable cause) {
            this.cause = cause;
            // Before channelActive, an exception means the connect failed and is reported at once;
            // after it, reporting waits for channelInactive.
            if (!active) {
                end(cause);
            }
        }

        private void end(Throwable cause) {
            if (!ended) {
                ended = true;
                onBroken(this, cause);
            }
        }
    }
}
