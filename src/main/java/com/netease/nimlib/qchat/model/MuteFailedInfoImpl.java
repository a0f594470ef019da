/*
 * Immutable record of one account that could not be muted, with its error code and message. All
 * three are set in the constructor and printed by toString.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.model.QChatMuteFailedInfo;

/**
 * 禁言失败的账号及原因
 */
public class MuteFailedInfoImpl implements QChatMuteFailedInfo {

    private final String accountId;

    private final int errorCode;

    private final String message;

    /**
     * No value is checked. A null account or message is stored as is and prints as the text null.
     */
    public MuteFailedInfoImpl(String accountId, int errorCode, String message) {
        this.accountId = accountId;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MuteFailedInfo{accountId=" + accountId + ", errorCode=" + errorCode + ", message=" + message + '}';
    }
}
