package com.netease.nimlib.session;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进行中的附件传输：正在上传或下载附件的消息，以及上传任务，按消息 uuid
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private final Set<String> transferring = ConcurrentHashMap.newKeySet();

    private final Map<String, Object> tasks = new ConcurrentHashMap<>();

    public static SessionManager getInstance() {
        return instance;
    }

    public void markTransferring(String uuid) {
        transferring.add(uuid);
    }

    public void markTransferDone(String uuid) {
        transferring.remove(uuid);
    }

    public void removeTransferring(String uuid) {
        transferring.remove(uuid);
    }

    public boolean isTransferring(String uuid) {
        return transferring.contains(uuid);
    }

    public void putTask(String uuid, Object task) {
        tasks.put(uuid, task);
    }

    public Object getTask(String uuid) {
        return tasks.get(uuid);
    }

    public void removeTask(String uuid) {
        tasks.remove(uuid);
    }
}
