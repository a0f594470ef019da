/*
 * Runs resource downloads for one client and deduplicates them by target path. startDownload
 * registers the task in the TaskRegistry, and only the first task for a path stores a tracker and
 * runs an HttpDownloader on the shared executor; later tasks for that path just join the list that
 * DownloadDispatcher reports to. cancel stops the transfer once every task on the path is
 * cancelled. The session adds itself to DownloadSessions when constructed, and close cancels and
 * releases every path before removing it again.
 */
package com.netease.nimlib.v2.download;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.http.session.DownloadSessions;
import com.netease.nimlib.thread.executor.TaskExecutor;

import java.util.UUID;

/**
 * 一个客户端（主登录或某个聊天室）的资源下载会话。下载到同一文件的任务共用一次下载，事件经
 * DownloadDispatcher 分发给这些任务；关闭会话取消全部下载。
 */
public class DownloadSession {

    private static final String TAG = "DownloadSession";

    /**
     * Static, so the downloads of every DownloadSession instance queue on this one executor.
     */
    private static final TaskExecutor executor = new TaskExecutor("V2DownloadSession", TaskExecutor.DEFAULT_CONFIG, true);

    private final String sessionId = UUID.randomUUID().toString();
    private final int roomClientId;
    private final TaskRegistry taskRegistry = new TaskRegistry();

    /**
     * @param roomClientId 聊天室客户端 id，主登录为 0
     */
    public DownloadSession(int roomClientId) {
        this.roomClientId = roomClientId;
        // Registered under the random UUID, which is also passed to each DownloadDispatcher so
        // events can be matched back to this session.
        DownloadSessions.register(sessionId, this);
    }

    /**
     * 开始下载任务；该文件已在下载时，任务直接加入，收到同一次下载的事件
     */
    public void startDownload(final ProgressTask task) {
        final String taskId = task.getPath();
        final HttpDownloader downloader = HttpDownloader.create(roomClientId);
        final ProgressTracker tracker = new ProgressTracker(downloader);
        // TaskRegistry's methods synchronize on the registry itself, so holding this monitor makes
        // add and putTracker one atomic step; no other thread can see the path registered without
        // its tracker.
        synchronized (taskRegistry) {
            if (!taskRegistry.add(task)) {
                Logger.d(TAG, "join running download " + taskId);
                return;
            }
            taskRegistry.putTracker(taskId, tracker);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloader.download(new HttpDownloader.DownloadRequest.Builder(task.getUrl(), taskId)
                        .setFileName(taskId)
                        .setListener(new DownloadDispatcher(taskRegistry, task.getUrl(), sessionId))
                        .build());
                // 成功时分发器已释放；失败、过期、取消时在这里释放，之后同一文件可以重新下载
                synchronized (taskRegistry) {
                    // The identity check releases only the path this run started. If the path was
                    // already released (for example by close) and a new download for the same path
                    // put its own tracker, that newer entry is left alone.
                    if (taskRegistry.getTracker(taskId) == tracker) {
                        release(taskId);
                    }
                }
            }
        });
    }

    /**
     * 取消任务，不再回调；该文件的任务都取消后停止下载
     */
    public void cancel(ProgressTask task) {
        task.cancel();
        String taskId = task.getPath();
        // isAllCanceled also returns true for a path with no tasks, but then getTracker returns
        // null and nothing is cancelled.
        if (taskRegistry.isAllCanceled(taskId)) {
            ProgressTracker tracker = taskRegistry.getTracker(taskId);
            if (tracker != null) {
                tracker.downloader.cancel();
            }
        }
    }

    /** 关闭会话：取消全部下载 */
    public void close() {
        for (String taskId : taskRegistry.getTaskIds()) {
            ProgressTracker tracker = taskRegistry.getTracker(taskId);
            if (tracker != null) {
                tracker.downloader.cancel();
            }
            // Released right after the cancel, so the worker's identity check later finds no
            // tracker and does not release a second time.
            release(taskId);
        }
        DownloadSessions.unregister(sessionId);
    }

    /** 下载结束，移除该文件的任务 */
    public void release(String taskId) {
        taskRegistry.remove(taskId);
    }
}
