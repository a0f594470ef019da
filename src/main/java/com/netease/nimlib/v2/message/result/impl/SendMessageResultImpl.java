/*
 * Immutable result of sending a message, holding the sent message, an antispam result string and a
 * client antispam result object. All three are set once by the constructor and returned unchanged.
 */
package com.netease.nimlib.v2.message.result.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;

public class SendMessageResultImpl implements V2NIMSendMessageResult {

    private final V2NIMMessage message;
    private final String antispamResult;

    private final V2NIMClientAntispamResult clientAntispamResult;

    public SendMessageResultImpl(V2NIMMessage message, String antispamResult, V2NIMClientAntispamResult clientAntispamResult) {
        this.message = message;
        this.antispamResult = antispamResult;
        this.clientAntispamResult = clientAntispamResult;
    }

    @Override
    public V2NIMMessage getMessage() {
        return message;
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
        // Both antispam values are quoted, and the client result appears through its own toString,
        // so an AntispamResultImpl prints in its V2NIMClientAntispamResultImpl form.
        return "V2NIMSendMessageResultImpl{" +
                "message=" + message +
                ", antispamResult='" + antispamResult + '\'' +
                ", clientAntispamResult='" + clientAntispamResult + '\'' +
                '}';
    }
}
