package com.netease.nimlib.sdk.auth;

/**
 * 动态 token 的提供者：登录方式为动态 token 时，SDK 登录前向它取当前账号的 token
 * （见 {@link com.netease.nimlib.sdk.SDKOptions#authProvider}）。
 */
public interface AuthProvider {

    /**
     * @param account 登录的账号
     * @return 该账号此次登录用的 token
     */
    String getToken(String account);
}
