/*
 * Keeps one process-wide map from a message client id to the boot-clock time its AI stream was
 * first seen. markStreamStart fills the map, getStreamStartTime reads it, and
 * removeStreamStartTime drops the entry.
 */
package com.netease.nimlib.session;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AI 流式消息在生成过程中的进程内状态：流的开始时间（收到它的第一个流式修改通知时），按消息客户端 id。
 * 分片内容、序号与流状态都随修改通知写入消息库，不另行缓存，清理它们的调用因此无事可做。
 */
public class MsgCacheManager {

    private static final MsgCacheManager instance = new MsgCacheManager();

    /**
     * Concurrent, so threads can mark and read without extra locking.
     */
    private final Map<String, Long> streamStartTimes = new ConcurrentHashMap<>();

    public static MsgCacheManager getInstance() {
        return instance;
    }

    /**
     * 记下流的开始时间（开机时钟）；已记下的不变
     */
    public void markStreamStart(String uuid) {
        if (uuid != null) {
            // A null id is skipped because ConcurrentHashMap rejects null keys. elapsedRealtime
            // keeps counting through sleep and ignores wall-clock changes.
            streamStartTimes.putIfAbsent(uuid, SystemClock.elapsedRealtime());
        }
    }

    /**
     * 流式消息开始时间（开机时钟），不知道时为 0
     */
    public long getStreamStartTime(String uuid) {
        Long time = streamStartTimes.get(uuid);
        return time == null ? 0 : time;
    }

    public void removeStreamChunks(String uuid) {
    }

    public void removeStreamSequence(String uuid) {
    }

    public void removeStreamStatus(String uuid) {
    }

    public void removeStreamStartTime(String uuid) {
        streamStartTimes.remove(uuid);
    }

    public void cleanStreamCache() {
    }
}
