/*
 * Process-wide flag recording a successful login, kept in one volatile static field.
 */
package com.netease.nimlib.state;

/**
 * 本进程是否有客户端（如聊天室）登录成功过
 */
public class LoginStatusHolder {

    private static volatile boolean loggedIn;

    public static void setLoggedIn(boolean loggedIn) {
        LoginStatusHolder.loggedIn = loggedIn;
    }
}
