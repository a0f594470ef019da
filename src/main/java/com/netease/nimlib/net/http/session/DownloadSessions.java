/*
 * Keeps a process-wide, thread-safe map from session id to DownloadSession, so code that holds
 * only the ids can release a finished task on the right session.
 */
package com.netease.nimlib.net.http.session;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.v2.download.DownloadSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进行中的下载会话，按会话 id 查找
 */
public class DownloadSessions {

    private static final Map<String, DownloadSession> sessions = new ConcurrentHashMap<>();

    public static void register(String sessionId, DownloadSession session) {
        sessions.put(sessionId, session);
    }

    public static void unregister(String sessionId) {
        sessions.remove(sessionId);
    }

    /** 一次下载结束，会话移除该链接的任务 */
    public static void release(String sessionId, String taskId) {
        DownloadSession session = sessions.get(sessionId);
        // A session unregistered before its tasks finish ends up here; the release is logged and
        // dropped instead of failing.
        if (session == null) {
            Logger.d("DownloadSessions", "release on closed session " + sessionId + ": " + taskId);
            return;
        }
        session.release(taskId);
    }

    /** 一批释放中的最后一个 */
    public static void releaseLast(String sessionId, String taskId) {
        // Behaves exactly like release; the last item of a batch gets no extra handling.
        release(sessionId, taskId);
    }
}
