/*
 * Gives upload and download fixed integer codes for reports and maps a code back to its direction.
 */
package com.netease.nimlib.report.type;

public enum ResourceTransferType {

    // 上传
    kResourcesUpload(0),

    // 下载
    kResourceDownload(1);

    private int value;

    ResourceTransferType(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static ResourceTransferType valueOf(int value) {

        for (ResourceTransferType type : ResourceTransferType.values()) {
            if(type.getValue() == value) {
                return type;
            }
        }

        return null;
    }
}
