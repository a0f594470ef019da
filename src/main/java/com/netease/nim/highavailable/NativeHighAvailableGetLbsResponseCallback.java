package com.netease.nim.highavailable;

/**
 * Receives an LBS answer: the HTTP status (a negative code when no answer came) and the body.
 */
public interface NativeHighAvailableGetLbsResponseCallback {
    /**
     * Read code first; response only holds the answer when code is a 2xx status.
     */
    void onGetLbsResponse(int code, String response);
}
