package com.netease.nim.highavailable;

import com.netease.nim.highavailable.enums.HAvailableFCSChannelFunID;

/**
 * The SDK's side of the file service: told when init is done, and asked to send requests over the
 * SDK's link and to make download tokens.
 */
public interface HighAvailableFCSCallback {
    /**
     * Called once per init, on the thread that called init. false means the HTTP client could not
     * be built.
     */
    void onInitCallback(boolean success);

    /**
     * Sends body to the server as the request funID; the answer must come back through callback with
     * the same sn.
     */
    void fcsChannelRequest(HAvailableFCSChannelFunID funID, int code, long sn, byte[] body, FCSChannelResponseCallback callback);

    void getCustomAuthToken(String resource, FCSCustomAuthTokenCallback callback);
}
