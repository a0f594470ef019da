/*
 * Identifies one proxied streaming request to stop, by digital-human account and request id. Both
 * values are fixed at construction.
 */
package com.netease.nimlib.sdk.v2.ai.params;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 停止透传流式输出的参数
 */
public class V2NIMAIModelStreamCallStopParams implements Serializable {

    /** 数字人账号 */
    private final String accountId;

    /** 透传请求的 id */
    private final String requestId;

    public V2NIMAIModelStreamCallStopParams(String accountId, String requestId) {
        this.accountId = accountId;
        this.requestId = requestId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * 账号与请求 id 都不能为空
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike. So ("bot", "") and (null, "r1") are both
        // invalid, and only two non-empty strings pass.
        return !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(requestId);
    }
}
