/*
 * Immutable account and token pair for logging in. Only a non-empty account makes it valid, and
 * the token is never printed.
 */
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 登录信息：账号与 token
 */
public class LoginInfo implements Serializable {

    /**
     * Final and set only by the constructor, so valid() gives the same answer for the life of the
     * object.
     */
    private final String account;

    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    /**
     * 账号非空即有效；token 可以为空（动态 token 或第三方鉴权时由提供者给出）
     */
    public boolean valid() {
        return !TextUtils.isEmpty(account);
    }

    @Override
    public String toString() {
        // Only the account is printed; the token is left out of the string.
        return "LoginInfo{account='" + account + "'}";
    }
}
