package com.netease.nimlib.net.channel.pipeline;

/**
 * 管道配置接口，可以在此处配置对管道有用的pipeline方法
 */
public interface ChannelInitializer {

    /**
     * 可以在此处配置对管道有用的pipeline方法
     *
     * @param pipe 管道配置
     */
    void initialize(Pipeline pipe);
}
