package com.netease.nim.highavailable;

/**
 * Carries the SDK's answer to a file service request sent through the link (HighAvailableFCSCallback.fcsChannelRequest).
 */
public interface FCSChannelResponseCallback {
    /**
     * @param code 200 when the server answered well, else the failure's code
     * @param sn   the serial number of the request answered
     */
    void fcsChannelResponse(int funId, int code, long sn, byte[] body);
}
