/*
 * Immutable handle for an in-flight AI request, identified only by its request id.
 */
package com.netease.nimlib.ai.model;

/**
 * 一次进行中的 AI 请求
 */
public class AIRequest {

    private final String requestId;

    public AIRequest(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
