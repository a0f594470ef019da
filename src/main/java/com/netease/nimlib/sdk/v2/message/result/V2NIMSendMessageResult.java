/*
 * Outcome of sending: the message plus antispam results as a string and as a
 * V2NIMClientAntispamResult.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

/**
 * 发送消息结果
 */
public interface V2NIMSendMessageResult {

    V2NIMMessage getMessage();

    String getAntispamResult();

    V2NIMClientAntispamResult getClientAntispamResult();
}
