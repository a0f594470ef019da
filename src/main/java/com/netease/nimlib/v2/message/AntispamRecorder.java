/*
 * A process-wide singleton that holds client antispam results keyed by message client id until the
 * send result collects them. record stores a result and take removes it, so each result is
 * delivered at most once. The ConcurrentHashMap lets sending and result threads use it without
 * extra locking.
 */
package com.netease.nimlib.v2.message;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 发送中的消息命中的客户端反垃圾结果，按消息客户端 id，发送结果中要带上它
 */
public class AntispamRecorder {

    private static final AntispamRecorder instance = new AntispamRecorder();

    private final Map<String, V2NIMClientAntispamResult> results = new ConcurrentHashMap<>();

    public static AntispamRecorder getInstance() {
        return instance;
    }

    public void record(V2NIMMessage message, V2NIMClientAntispamResult result) {
        // A second record for the same client id replaces the first. ConcurrentHashMap rejects
        // null keys and values, so a null id or a null result throws here.
        results.put(message.getMessageClientId(), result);
    }

    /**
     * 取出并移除；没有时为 null
     */
    public V2NIMClientAntispamResult take(String messageClientId) {
        // The null guard is needed because ConcurrentHashMap.remove(null) throws instead of
        // returning null.
        return messageClientId == null ? null : results.remove(messageClientId);
    }
}
