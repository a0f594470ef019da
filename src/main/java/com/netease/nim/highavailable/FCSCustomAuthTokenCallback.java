package com.netease.nim.highavailable;

/**
 * Carries the custom download token that the SDK made for a resource; null when it has none.
 */
public interface FCSCustomAuthTokenCallback {
    /**
     * An empty token is treated like null: no token is added.
     */
    void onToken(String token);
}
