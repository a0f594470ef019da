package com.netease.nim.highavailable;

import java.util.HashMap;

/**
 * Carries a resource's download address and the headers that a download of it must send.
 */
public interface FcsGetResourceInfoCallback {
    /**
     * @param resultCode a HAvailableFCSErrorCode value
     */
    void onGetResourceInfo(int resultCode, String url, HashMap<String, String> headers);
}
