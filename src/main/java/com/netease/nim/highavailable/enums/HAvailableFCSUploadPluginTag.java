package com.netease.nim.highavailable.enums;

/**
 * The upload plugin that carries an upload.
 */
public enum HAvailableFCSUploadPluginTag {
    /**
     * The values start at 1, so getValue is always one more than the ordinal.
     */
    kUploadPluginTagAWSS3(1),
    kUploadPluginTagFCSNext(2);

    private final int value;

    HAvailableFCSUploadPluginTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
