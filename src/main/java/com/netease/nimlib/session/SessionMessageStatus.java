/*
 * Holds two local per-message states read from msghistory: whether this client already sent a read
 * receipt (the acksend column), and an error code kept in the isblacked column.
 */
package com.netease.nimlib.session;

import java.io.Serializable;

/**
 * 本地消息的状态信息：已读回执是否已发送，以及发送错误码（库中 isblacked 列）
 */
public class SessionMessageStatus implements Serializable {

    private boolean readReceiptSent;
    private int errorCode;

    public boolean getReadReceiptSent() {
        return readReceiptSent;
    }

    public void setReadReceiptSent(boolean readReceiptSent) {
        this.readReceiptSent = readReceiptSent;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
