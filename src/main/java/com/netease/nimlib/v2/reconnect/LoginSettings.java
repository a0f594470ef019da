/*
 * Login parameters that the reconnect code compares and reads limits from.
 */
package com.netease.nimlib.v2.reconnect;

public interface LoginSettings {

    long getTimeout2();

    int getRetryCount();

    boolean isDifferentFrom(LoginSettings other);
}
