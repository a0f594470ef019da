/*
 * Holds the client-side antispam verdict for a piece of text: an operate type and the text to use
 * afterwards. fromLocalResult turns a LocalAntiSpamResult into this immutable form, choosing
 * between the replacement content and the caller's original text.
 */
package com.netease.nimlib.v2.message.result.impl;

import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;

public class AntispamResultImpl implements V2NIMClientAntispamResult {

    private final V2NIMClientAntispamOperateType operateType;
    private final String replacedText;

    public AntispamResultImpl(V2NIMClientAntispamOperateType operateType, String replacedText) {
        this.operateType = operateType;
        this.replacedText = replacedText;
    }

    @Override
    public V2NIMClientAntispamOperateType getOperateType() {
        return operateType;
    }

    @Override
    public String getReplacedText() {
        return replacedText;
    }

    /**
     * Returns null when there is no local result, so callers must null-check before reading the
     * verdict.
     */
    public static AntispamResultImpl fromLocalResult(LocalAntiSpamResult localAntiSpamResult, String originText) {
        if (localAntiSpamResult == null) {
            return null;
        }
        V2NIMClientAntispamOperateType operateType = V2NIMClientAntispamOperateType.typeOfValue(localAntiSpamResult.getOperator());
        // Only the replace operation carries substitute text. A local result whose operator maps
        // to REPLACE yields replacedText equal to its getContent(), while any other type keeps
        // originText unchanged.
        if (operateType == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_REPLACE) {
            return new AntispamResultImpl(operateType, localAntiSpamResult.getContent());
        }
        return new AntispamResultImpl(operateType, originText);
    }

    @Override
    public String toString() {
        return "V2NIMClientAntispamResultImpl{"
                + "operateType=" + operateType
                + ", replacedText='" + replacedText + '\''
                + '}';
    }
}
