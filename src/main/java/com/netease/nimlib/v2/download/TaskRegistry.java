/*
 * Keeps two maps keyed by target path, both guarded by the registry's own monitor: the tasks
 * waiting on that path, and the ProgressTracker of its running download. add reports whether a
 * path is new, which lets the caller start exactly one download per path. remove drops both
 * entries together, so the next add for that path counts as first again.
 */
package com.netease.nimlib.v2.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个下载会话中的任务：下载到同一文件的任务共用一次下载（以目标路径为 taskId），下载进度记在该路径的进度记录上
 */
class TaskRegistry {

    private final Map<String, List<ProgressTask>> tasks = new HashMap<>();
    private final Map<String, ProgressTracker> trackers = new HashMap<>();

    /**
     * 登记任务
     *
     * @return true 该路径此前没有任务，需要开始下载；false 加入已在进行的下载
     */
    synchronized boolean add(ProgressTask task) {
        List<ProgressTask> list = tasks.get(task.getPath());
        boolean first = list == null;
        if (first) {
            list = new ArrayList<>();
            tasks.put(task.getPath(), list);
        }
        // There is no duplicate check; the same task object added twice appears twice in the list.
        list.add(task);
        return first;
    }

    /** 路径的全部任务（副本），没有时返回 null */
    synchronized List<ProgressTask> getTasks(String taskId) {
        List<ProgressTask> list = tasks.get(taskId);
        // A copy is returned so callers can iterate outside the lock while other tasks are added
        // or removed.
        return list == null ? null : new ArrayList<>(list);
    }

    /** 全部路径 */
    synchronized List<String> getTaskIds() {
        return new ArrayList<>(tasks.keySet());
    }

    synchronized void putTracker(String taskId, ProgressTracker tracker) {
        trackers.put(taskId, tracker);
    }

    synchronized ProgressTracker getTracker(String taskId) {
        return trackers.get(taskId);
    }

    /** 路径的任务都已取消 */
    synchronized boolean isAllCanceled(String taskId) {
        List<ProgressTask> list = tasks.get(taskId);
        // A path with no list, such as one already removed, falls through to true, so it counts as
        // fully cancelled.
        if (list != null) {
            for (ProgressTask task : list) {
                if (!task.isCanceled()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** 移除路径的任务和进度记录 */
    synchronized void remove(String taskId) {
        tasks.remove(taskId);
        trackers.remove(taskId);
    }
}
