/*
 * Carries the outcome of sending a chatroom message: the message together with the server antispam
 * result string and the client antispam result. There are no setters, so the values are fixed by
 * the three-argument constructor. The no-argument constructor leaves all three getters returning
 * null.
 */
package com.netease.nimlib.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;

public class SendChatroomMessageResultImpl implements V2NIMSendChatroomMessageResult {
    private V2NIMChatroomMessage message;
    private String antispamResult;
    private V2NIMClientAntispamResult clientAntispamResult;

    public SendChatroomMessageResultImpl() {
    }

    public SendChatroomMessageResultImpl(V2NIMChatroomMessage message, String antispamResult, V2NIMClientAntispamResult clientAntispamResult) {
        this.message = message;
        this.antispamResult = antispamResult;
        this.clientAntispamResult = clientAntispamResult;
    }


    @Override
    public V2NIMChatroomMessage getMessage() {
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
}
