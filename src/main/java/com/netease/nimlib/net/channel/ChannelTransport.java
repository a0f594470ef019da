package com.netease.nimlib.net.channel;

import com.netease.nimlib.net.channel.pipeline.ChannelFuture;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * 管道传输对象
 */
public interface ChannelTransport {

    /**
     * 打开连接
     *
     * @param remote 远端地址
     * @return true 连接成功
     */
    boolean connect(SocketAddress remote) throws Exception;

    /**
     * 传输管道是否打开
     */
    boolean isOpen();

    /**
     * 关闭管道
     */
    void close() throws Exception;

    /**
     * 写入数据
     */
    void write(ByteBuffer buffer, ChannelFuture future);
}
