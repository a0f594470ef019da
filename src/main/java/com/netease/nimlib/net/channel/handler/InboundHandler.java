package com.netease.nimlib.net.channel.handler;

/**
 * 入站事件处理器（连接建立、断开、读取数据），事件沿 prev 方向从管道头部向尾部传递
 */
public interface InboundHandler extends ChannelHandler {

    /** 管道已连接 */
    void channelActive();

    /** 管道已断开 */
    void channelInactive();

    /**
     * 读到数据
     *
     * @param msg 数据，管道头部传入的是 ByteBuffer
     */
    void channelRead(Object msg);

    /** 一次读取结束 */
    void channelReadComplete();
}
