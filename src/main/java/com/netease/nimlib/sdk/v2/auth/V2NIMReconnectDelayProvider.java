package com.netease.nimlib.sdk.v2.auth;

/**
 * 重连间隔提供者
 */
public interface V2NIMReconnectDelayProvider {
    /**
     * @param delay SDK 计算出的重连间隔（毫秒）
     * @return 实际使用的重连间隔（毫秒）
     */
    long getReconnectDelay(long delay);
}
