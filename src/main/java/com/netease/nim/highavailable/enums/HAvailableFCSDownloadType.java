package com.netease.nim.highavailable.enums;

/**
 * What a download fetches: the file itself, an image's thumbnail or a video's cover.
 */
public enum HAvailableFCSDownloadType {
    /**
     * The number is getValue, not the ordinal; the two happen to match here.
     */
    kSource(0),
    kThumbnail(1),
    kVideoCover(2);

    private final int value;

    HAvailableFCSDownloadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
