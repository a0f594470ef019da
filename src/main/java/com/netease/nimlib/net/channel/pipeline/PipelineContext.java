package com.netease.nimlib.net.channel.pipeline;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.ChannelTransport;
import com.netease.nimlib.net.channel.EventLoop;

import java.nio.channels.SelectionKey;

/**
 * 管道上下文
 */
public interface PipelineContext {

    /**
     * 管道是否激活
     */
    boolean isActive();

    /** 选择键 */
    SelectionKey getSelectionKey();

    /**
     * 事件处理的循环执行体
     *
     * @return 事件执行器
     */
    EventLoop getEventLoop();

    /**
     * 操作管道
     *
     * @return Channel pipe
     */
    Pipeline getPipeline();

    /**
     * 打开管道
     *
     * @param attributes 配置参数
     * @param timeout    超时时间
     */
    void open(SparseArray<Object> attributes, long timeout) throws Exception;

    /**
     * 关闭管道
     */
    void close();

    /**
     * 创建管道的异步结果
     */
    ChannelFuture newFuture(Object result);

    /**
     * 通知管道事件
     *
     * @param future 通道异步结果
     */
    void notifyFuture(ChannelFuture future);

    /**
     * 管道传输对象
     */
    ChannelTransport getTransport();
}
