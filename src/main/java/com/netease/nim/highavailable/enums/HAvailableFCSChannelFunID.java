package com.netease.nim.highavailable.enums;

/**
 * Requests that the file service sends through the SDK's link; the value is the command id of the request.
 */
public enum HAvailableFCSChannelFunID {
    /**
     * The values are not consecutive, so always use getValue, never the ordinal.
     */
    kFILE_QUICK_TRANSFER(18),
    kGET_SAFE_URL(22),
    kGET_SERVER_TIME(23),
    kFCS_POLICY(28),
    kFCS_AUTHORIZATION(29),
    kFCS_BACK_SOURCE_TOKEN(30);

    private final int value;

    HAvailableFCSChannelFunID(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
