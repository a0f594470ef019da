package com.netease.nimlib.sdk.v2.auth;

/**
 * 动态 token 提供者，登录（含重连）时调用
 */
public interface V2NIMTokenProvider {
    /**
     * @param accountId 登录账号
     * @return 登录 token，返回 null 表示获取失败
     */
    String getToken(String accountId);
}
