package com.netease.nimlib.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AI 流式消息在生成过程中的进程内状态：已收到的分片、分片序号、流状态与开始时间，按消息客户端 id
 */
public class MsgCacheManager {

    private static final MsgCacheManager instance = new MsgCacheManager();

    private final Map<String, Object> streamChunks = new ConcurrentHashMap<>();
    private final Map<String, Integer> streamSequences = new ConcurrentHashMap<>();
    private final Map<String, Integer> streamStatuses = new ConcurrentHashMap<>();
    private final Map<String, Long> streamStartTimes = new ConcurrentHashMap<>();

    public static MsgCacheManager getInstance() {
        return instance;
    }

    /**
     * 流式消息开始时间（开机时钟），不知道时为 0
     */
    public long getStreamStartTime(String uuid) {
        Long time = streamStartTimes.get(uuid);
        return time == null ? 0 : time;
    }

    public void removeStreamChunks(String uuid) {
        streamChunks.remove(uuid);
    }

    public void removeStreamSequence(String uuid) {
        streamSequences.remove(uuid);
    }

    public void removeStreamStatus(String uuid) {
        streamStatuses.remove(uuid);
    }

    public void removeStreamStartTime(String uuid) {
        streamStartTimes.remove(uuid);
    }

    /**
     * 清掉已没有开始时间的消息（已结束的流）残留的分片和序号
     */
    public void cleanStreamCache() {
        streamChunks.keySet().retainAll(streamStartTimes.keySet());
        streamSequences.keySet().retainAll(streamStartTimes.keySet());
        streamStatuses.keySet().retainAll(streamStartTimes.keySet());
    }
}
