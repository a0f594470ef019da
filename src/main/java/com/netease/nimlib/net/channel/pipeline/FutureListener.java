package com.netease.nimlib.net.channel.pipeline;

/**
 * 异步监听器
 */
public interface FutureListener {
    /** 操作完成通知 */
    void onComplete(ChannelFuture future);
}
