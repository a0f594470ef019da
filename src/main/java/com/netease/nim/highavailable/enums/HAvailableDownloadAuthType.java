package com.netease.nim.highavailable.enums;

/**
 * How downloads are authorised: not at all, with the Referer and User-Agent set by setUA, or with a custom token asked of the SDK.
 */
public enum HAvailableDownloadAuthType {
    /**
     * The number is getValue, not the ordinal; the two happen to match here.
     */
    kNone(0),
    kRefer(1),
    kCustomToken(2);

    private final int value;

    HAvailableDownloadAuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
