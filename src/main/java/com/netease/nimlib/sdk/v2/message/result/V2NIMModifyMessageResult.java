/*
 * Outcome of a message edit: the message, an int error code, and antispam results as a string and
 * as a V2NIMClientAntispamResult.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

/**
 * 修改消息结果
 */
public interface V2NIMModifyMessageResult {

    V2NIMMessage getMessage();

    int getErrorCode();

    String getAntispamResult();

    V2NIMClientAntispamResult getClientAntispamResult();
}
