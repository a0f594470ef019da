/*
 * Names the streaming call to stop by AI account id and request id, both fixed at construction.
 */
package com.netease.nimlib.sdk.ai.params;

import android.text.TextUtils;

/**
 * 停止一个流式调用
 */
public class NIMAIModelStreamCallStopParams {

    private final String accountId;
    private final String requestId;

    public NIMAIModelStreamCallStopParams(String accountId, String requestId) {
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
     * 数字人帐号和请求 id 都不能为空
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so either id being null or empty makes the
        // params invalid.
        return !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(requestId);
    }
}
