/*
 * Outcome of client antispam: the operation type and the replaced text.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;

/**
 * 本地反垃圾结果
 */
public interface V2NIMClientAntispamResult {

    V2NIMClientAntispamOperateType getOperateType();

    String getReplacedText();
}
