package com.netease.nimlib.net.channel.handler;

import com.netease.nimlib.net.channel.pipeline.HandlerContext;

/**
 * 管道事件处理器
 */
public interface ChannelHandler {

    /**
     * 处理器加入管道时调用，处理器保存上下文以便继续向前/向后传递事件
     *
     * @param ctx 处理器所在的上下文
     */
    void onAdded(HandlerContext ctx);

    /**
     * 管道异常
     */
    void exceptionCaught(Throwable cause);
}
