/*
 * Holds a per-message status (an error code and whether a read receipt was sent) and converts it
 * from the older SessionMessageStatus. A new instance starts with the success code and no receipt
 * sent.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.session.SessionMessageStatus;

import java.io.Serializable;

public class MessageStatusImpl implements V2NIMMessageStatus, Serializable {

    /**
     * Lets callers compare getErrorCode against success without looking up the enum.
     */
    public final static int SUCCESS_ERROR_CODE = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();

    private boolean readReceiptSent;
    /**
     * Defaults to the success code, so a status whose setErrorCode was never called reports
     * success.
     */
    private int errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public boolean getReadReceiptSent() {
        return readReceiptSent;
    }

    public void setReadReceiptSent(boolean readReceiptSent) {
        this.readReceiptSent = readReceiptSent;
    }

    @Override
    public String toString() {
        return "V2NIMMessageStatus{" +
                "errorCode=" + errorCode +
                ", readReceiptSent=" + readReceiptSent +
                '}';
    }

    /**
     * Copies both values from the older status; a null input returns null rather than a default
     * status.
     */
    public static MessageStatusImpl fromSessionMessageStatus(SessionMessageStatus status) {
        if (status == null) {
            return null;
        }
        MessageStatusImpl messageStatus = new MessageStatusImpl();
        messageStatus.setReadReceiptSent(status.getReadReceiptSent());
        // 7101: the legacy code for an account in the block list
        if (status.getErrorCode() == 7101) {
            // The block-list case is translated to the newer error code; every other code is
            // copied unchanged.
            messageStatus.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode());
        } else {
            messageStatus.setErrorCode(status.getErrorCode());
        }
        return messageStatus;
    }
}
