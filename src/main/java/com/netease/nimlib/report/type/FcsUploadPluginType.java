package com.netease.nimlib.report.type;

import com.netease.nim.highavailable.enums.HAvailableFCSUploadPluginTag;

/**
 * 续传时所用的 FCS 上传插件在上报中的分类
 */
public enum FcsUploadPluginType {
    // 其他插件
    kUnknown(0),
    // AWS S3
    kAWSS3(1),
    // FCS NEXT
    kFCSNext(2);

    /**
     * The number written into reports. valueOf maps plugin tags onto these three values.
     */
    private int value;

    FcsUploadPluginType(int value)
    {
        this.value = value;
    }

    /**
     * Returns the reported number, not the ordinal. kUnknown is 0.
     */
    public int getValue() {
        return value;
    }

    /**
     * Never returns null: any other tag, null included, is reported as kUnknown.
     */
    public static FcsUploadPluginType valueOf(HAvailableFCSUploadPluginTag tag) {
        if (tag == HAvailableFCSUploadPluginTag.kUploadPluginTagAWSS3) {
            return kAWSS3;
        } else if (tag == HAvailableFCSUploadPluginTag.kUploadPluginTagFCSNext) {
            return kFCSNext;
        }
        return kUnknown;
    }
}
