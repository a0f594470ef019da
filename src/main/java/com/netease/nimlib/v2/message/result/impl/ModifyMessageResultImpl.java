/*
 * Immutable outcome of modifying a message: the resulting message, an error code, an antispam
 * result string and a client antispam result object. The constructor sets all four, and the
 * getters return them as stored.
 */
package com.netease.nimlib.v2.message.result.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMModifyMessageResult;

/**
 * 修改消息返回
 */
public class ModifyMessageResultImpl implements V2NIMModifyMessageResult {

    private final V2NIMMessage message;
    private final int errorCode;
    /**
     * Kept as a plain string, separate from clientAntispamResult, which holds the client check as
     * a structured object such as AntispamResultImpl.
     */
    private final String antispamResult;
    private final V2NIMClientAntispamResult clientAntispamResult;

    public ModifyMessageResultImpl(V2NIMMessage message, int errorCode, String antispamResult, V2NIMClientAntispamResult clientAntispamResult) {
        this.message = message;
        this.errorCode = errorCode;
        this.antispamResult = antispamResult;
        this.clientAntispamResult = clientAntispamResult;
    }

    @Override
    public V2NIMMessage getMessage() {
        return message;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getAntispamResult() {
        return antispamResult;
    }

    @Override
    public V2NIMClientAntispamResult getClientAntispamResult() {
        return clientAntispamResult;
    }

    @Override
    public String toString() {
        // clientAntispamResult prints through its own toString, wrapped in quotes like a string
        // field.
        return "V2NIMModifyMessageResult{" +
                "message=" + message +
                ", errorCode=" + errorCode +
                ", antispamResult='" + antispamResult + '\'' +
                ", clientAntispamResult='" + clientAntispamResult + '\'' +
                '}';
    }
}
