/*
 * Pairs an AI request with a timestamp in one mutable holder. Both fields are volatile, so a value
 * set by one thread is visible to other threads reading the same entry, but the two fields are
 * updated by separate calls.
 */
package com.netease.nimlib.ai.cache;

import com.netease.nimlib.ai.model.AIRequest;

/**
 * 缓存中的一个请求及其时间；更新时原地修改，持有者能看到新值
 */
public class RequestEntry {

    private volatile AIRequest request;
    private volatile long time;

    public RequestEntry(AIRequest request, long time) {
        this.request = request;
        this.time = time;
    }

    public AIRequest getRequest() {
        return request;
    }

    public void setRequest(AIRequest request) {
        this.request = request;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
