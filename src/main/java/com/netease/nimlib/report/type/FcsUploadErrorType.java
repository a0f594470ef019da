package com.netease.nimlib.report.type;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;

/**
 * FCS 上传结果在上报中的分类
 */
public enum FcsUploadErrorType {
    // 成功
    kSucceed(0),
    // 上传失败
    kFailed(1),
    // 移动文件失败
    kMoveFileFailed(2),
    // 无效的上传标签
    kInvalidTag(3),
    // 取消
    kCanceled(4),
    // 其他结果码
    kUnknown(-1);

    /**
     * This value, not the ordinal, is the upload event's code; kUnknown is -1.
     */
    private int value;

    FcsUploadErrorType(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Never returns null: a code with no own category, null included, is reported as kUnknown.
     */
    public static FcsUploadErrorType valueOf(HAvailableFCSErrorCode code) {
        // This overloads the enum's built-in valueOf(String); the argument type picks which one
        // runs. Comparison is by identity, so null falls through every branch.
        if (code == HAvailableFCSErrorCode.kOK) {
            return kSucceed;
        } else if (code == HAvailableFCSErrorCode.kError) {
            return kFailed;
        } else if (code == HAvailableFCSErrorCode.kErrorMoveFile) {
            return kMoveFileFailed;
        } else if (code == HAvailableFCSErrorCode.kInvalidTag) {
            return kInvalidTag;
        } else if (code == HAvailableFCSErrorCode.kCancel) {
            return kCanceled;
        }
        // Every other HAvailableFCSErrorCode constant, and null, ends here.
        return kUnknown;
    }
}
