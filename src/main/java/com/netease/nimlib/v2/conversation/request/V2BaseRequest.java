/*
 * Base for V2 requests: every subclass is flagged V2 on construction, and setNeedAck maps
 * acknowledgement onto the retry flag.
 */
package com.netease.nimlib.v2.conversation.request;

import com.netease.nimlib.biz.request.ProtocolRequest;

public abstract class V2BaseRequest extends ProtocolRequest {
    protected V2BaseRequest() {
        setV2(true);
    }

    /**
     * 需要服务器确认的请求超时未回时按任务配置重发；不需要确认的只发一次
     */
    public void setNeedAck(boolean needAck) {
        setRetryable(needAck);
    }
}
