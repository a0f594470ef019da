package com.netease.nimlib.net.channel.handler;

import com.netease.nimlib.net.channel.pipeline.ChannelFuture;

import java.net.SocketAddress;

/**
 * 出站事件处理器（连接、写入、关闭），事件沿 next 方向从管道尾部向头部传递，最终由头部交给传输对象
 */
public interface OutboundHandler extends ChannelHandler {

    /**
     * 发起连接
     *
     * @return true 已连接；false 连接进行中，完成时由事件循环通知
     */
    boolean connect(SocketAddress remote) throws Exception;

    /**
     * 写入数据
     *
     * @param msg    数据
     * @param future 写入的异步结果
     */
    void write(Object msg, ChannelFuture future);

    /**
     * 关闭管道，关闭结果通过 future 通知
     */
    void handleFuture(ChannelFuture future);
}
