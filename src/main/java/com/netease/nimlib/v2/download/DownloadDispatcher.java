/*
 * Turns one download's low-level callbacks into calls on every ProgressTask registered for its
 * task id, delivered on the main thread. Each event looks up the task list from the shared
 * TaskRegistry on the calling thread, then posts a Runnable that skips canceled tasks and tasks
 * without a listener. Progress events are throttled and also update the registry's
 * ProgressTracker. On success the download sessions for the tasks' paths are released before the
 * listeners run. Exceptions thrown by listeners are caught and logged in postToMain.
 */
package com.netease.nimlib.v2.download;

import android.os.Handler;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.http.session.DownloadSessions;
import com.netease.nimlib.util.Clock;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载事件分发
 */
class DownloadDispatcher implements DownloadListener {

    /**
     * Static, so every dispatcher instance posts to the same Handler built from the SDK context.
     */
    private static final Handler mainHandler = HandlerFactory.getHandler(SdkConfig.getContext());

    private final TaskRegistry taskRegistry;

    private String resourceId;

    /**
     * Session id passed to DownloadSessions when the paths of finished tasks are released.
     */
    private String sessionId;

    /**
     * Time of the last progress event that was forwarded; 0 lets the first progress event through.
     */
    private long lastProgressTime = 0;

    DownloadDispatcher(TaskRegistry taskRegistry, String resourceId, String sessionId) {
        this.taskRegistry = taskRegistry;
        this.resourceId = resourceId;
        this.sessionId = sessionId;
    }

    @Override
    public void onStart(String taskId) {
        dispatchStart(taskId);
    }

    @Override
    public void onOK(String taskId) {
        dispatchSuccess(taskId);
    }

    @Override
    public void onFail(String taskId, String msg) {
        dispatchFail(taskId, msg);
    }

    @Override
    public void onProgress(String taskId, long dledSize) {
        dispatchProgress(taskId, dledSize);
    }

    @Override
    public void onGetLength(String taskId, long contentLength) {
        dispatchLength(taskId, contentLength);
    }

    @Override
    public void onExpire(String taskId, String url) {
        dispatchExpire(taskId, url);
    }

    // 链接过期回调
    private void dispatchExpire(final String taskId, final String url) {
        // The list is fetched now, on the calling thread; the Runnable walks this same list later
        // on the main thread.
        final List<ProgressTask> listeners = getListeners(taskId);
        if (listeners == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (ProgressTask progressTask : listeners) {
                    // Cancellation is checked when the Runnable runs, so a task canceled after
                    // posting gets no callback.
                    if (!progressTask.isCanceled() && progressTask.getListener() != null) {
                        progressTask.getListener().onExpire(progressTask, url);
                    }
                }
            }
        });

    }

    // 开始回调
    private void dispatchStart(final String taskId) {
        final List<ProgressTask> listeners = getListeners(taskId);
        if (listeners == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (ProgressTask progressTask : listeners) {
                    if (!progressTask.isCanceled() && progressTask.getListener() != null) {
                        progressTask.getListener().onStart(progressTask);
                    }
                }
            }
        });
    }

    // 长度回调
    private void dispatchLength(final String taskId, final long contentLength) {
        final List<ProgressTask> listeners = getListeners(taskId);
        if (listeners == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (ProgressTask progressTask : listeners) {
                    if (!progressTask.isCanceled() && progressTask.getListener() != null) {
                        progressTask.getListener().onGetLength(progressTask, contentLength);
                    }
                }
            }
        });
    }

    // 进度回调
    private void dispatchProgress(final String taskId, final long dledSize) {
        // Wall-clock time, compared with lastProgressTime to drop bursts of progress events.
        long currentTime = Clock.currentTimeMillis();

        // 限制进度回调频率，至少间隔 200ms
        if (currentTime - lastProgressTime < 200) {
            return;
        }

        final List<ProgressTask> listeners = getListeners(taskId);

        if (listeners == null) {
            return;
        }

        // Set only after a task list was found, so an event with no listeners does not start a new
        // 200 ms window.
        lastProgressTime = currentTime;
        postToMain(new Runnable() {

            @Override
            public void run() {
                for (ProgressTask progressTask : listeners) {
                    if (!progressTask.isCanceled() && progressTask.getListener() != null) {
                        progressTask.getListener().onProgress(progressTask, dledSize);
                    }
                }

                // The tracker is updated on the main thread after the listeners, with the same
                // byte count they saw.
                ProgressTracker tracker = taskRegistry.getTracker(taskId);
                if (tracker != null) {
                    tracker.setBytes(dledSize);
                }
            }
        });

    }

    // 成功回调
    private void dispatchSuccess(final String taskId) {
        final List<ProgressTask> listeners = getListeners(taskId);
        if (listeners == null) {
            return;
        }
        // Runs on the calling thread before the listeners are posted, so sessions are already
        // released when onOK is delivered.
        releaseSessions(listeners);
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (ProgressTask progressTask : listeners) {
                    if (!progressTask.isCanceled() && progressTask.getListener() != null) {
                        progressTask.getListener().onOK(progressTask);
                    }
                }
            }
        });
    }

    // 失败回调
    private void dispatchFail(final String taskId, final String msg) {
        final List<ProgressTask> listeners = getListeners(taskId);
        if (listeners == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (ProgressTask progressTask : listeners) {
                    if (!progressTask.isCanceled() && progressTask.getListener() != null) {
                        progressTask.getListener().onFail(progressTask, msg);
                    }
                }
            }
        });
    }

    private List<ProgressTask> getListeners(String taskId) {
        return taskRegistry.getTasks(taskId);
    }

    /**
     * Collects the distinct paths of the tasks, so two tasks sharing a path cause one release.
     * Every path but the final one in HashSet iteration order gets release; the final one gets
     * releaseLast. Example: paths a, a, b give the set {a, b}, so one release and one releaseLast
     * call. An empty list makes no calls.
     */
    private synchronized void releaseSessions(List<ProgressTask> tasks) {
        Set<String> taskIds = new HashSet<>();
        for (int i = 0; i < tasks.size(); i++) {
            taskIds.add(tasks.get(i).getPath());
        }

        int count = 0;
        for (String taskId : taskIds) {
            if (++count == taskIds.size()) {
                DownloadSessions.releaseLast(sessionId, taskId);
            } else {
                DownloadSessions.release(sessionId, taskId);
            }
        }
    }

    /**
     * Wraps the Runnable so a Throwable from a listener is logged with its message and is not
     * thrown out of the main Handler, and later tasks in the same loop are skipped for that event
     * only.
     */
    private void postToMain(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    Logger.d("RES", "download listener exception: " + e.getMessage());
                }
            }
        });
    }
}
