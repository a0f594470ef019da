package com.netease.nimlib.sdk.v2;

/**
 * 多实例服务标记接口：一个客户端实例一套服务（如聊天室），经由各自的代理工厂调用。
 */
public interface V2NIMMultiService {
}
