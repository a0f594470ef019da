/*
 * Maps the attachment upload states to codes 0 to 3. typeOfValue and getValue convert between a
 * constant and its code.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息附件上传状态
 */
public enum V2NIMMessageAttachmentUploadState {
    /** 未定义  */
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN(0),
    /** 上传成功  */
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED(1),
    /** 上传失败  */
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED(2),
    /** 上传中  */
    V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING(3);

    private final int value;

    V2NIMMessageAttachmentUploadState(int value) {
        this.value = value;
    }

    public static V2NIMMessageAttachmentUploadState typeOfValue(int value) {
        for (V2NIMMessageAttachmentUploadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // Unmatched codes resolve to UNKNOWN (code 0), so typeOfValue(5) and typeOfValue(0) return
        // the same constant. The original code cannot be recovered from that result.
        return V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
