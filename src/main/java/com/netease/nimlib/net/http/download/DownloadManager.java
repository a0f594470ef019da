/*
 * Queues DownloadTasks on a background TaskExecutor and runs each one through a fresh
 * HttpDownloader, forwarding its events to the task's callback through TaskListener. The
 * downloading map links a running task to its downloader, so cancel, from any thread, can stop it.
 * cancel also flags the task, so queued work is skipped and later events are dropped. The static
 * helpers inspect links: expiry from an Expires query parameter, single-segment short links, and
 * normalization to a trimmed https form.
 */
package com.netease.nimlib.net.http.download;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.thread.executor.TaskExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务管理：任务在下载线程池中逐个由 HttpDownloader 下载，回调在下载线程上通知。
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private static final DownloadManager instance = new DownloadManager();

    private final TaskExecutor executor = new TaskExecutor("NimDownloadManager", TaskExecutor.DEFAULT_CONFIG, true);

    /** 正在下载的任务及其下载器，用于取消 */
    private final Map<DownloadTask, HttpDownloader> downloading = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Identical to enqueue; there is no separate immediate path.
     */
    public void start(DownloadTask task) {
        enqueue(task);
    }

    /** 加入下载队列 */
    public void enqueue(final DownloadTask task) {
        Logger.d(TAG, "enqueue " + task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    /** 取消任务：未开始的不再下载，下载中的在写完当前数据块后停止；均回调 onCancel */
    public void cancel(DownloadTask task) {
        if (task == null) {
            return;
        }
        // The flag is set first so that a task still waiting in the queue, which has no downloader
        // yet, is skipped when its turn comes.
        task.cancel();
        HttpDownloader downloader = downloading.get(task);
        if (downloader != null) {
            downloader.cancel();
        }
    }

    private void download(final DownloadTask task) {
        final DownloadCallback callback = task.getCallback();
        // A task canceled before its turn never creates a downloader or touches the network.
        if (!task.isCanceled()) {
            HttpDownloader downloader = HttpDownloader.newInstance();
            downloading.put(task, downloader);
            // This recheck is needed because a cancel that ran between the first check and the put
            // found no downloader in the map; it is applied here instead.
            if (task.isCanceled()) {
                downloader.cancel();
            }
            try {
                downloader.download(new HttpDownloader.DownloadRequest.Builder(task.getUrl(), task.getPath())
                        .withListener(new TaskListener(task))
                        .build());
            } finally {
                // Removal in finally keeps finished or failed tasks, and their downloaders, from
                // lingering in the map.
                downloading.remove(task);
            }
        }
        // onCancel is reported here, on the download thread, both for tasks canceled while queued
        // and for those stopped mid-download. TaskListener suppresses the other callbacks once the
        // flag is set.
        if (task.isCanceled() && callback != null) {
            callback.onCancel(task);
        }
    }

    /**
     * 带签名的链接在查询参数 Expires（秒）中给出失效时间，早于当前时间即已过期；没有该参数的链接不会过期
     */
    public static boolean isExpired(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String expires = Uri.parse(url).getQueryParameter("Expires");
            // Expires is in seconds and the clock is in milliseconds. Expires=100 becomes 100000
            // ms, far behind the current time, so that link counts as expired. A missing or empty
            // value means not expired, and a non-numeric one lands in the catch and also returns
            // false.
            return !TextUtils.isEmpty(expires) && Long.parseLong(expires) * 1000 < System.currentTimeMillis();
        } catch (Throwable e) {
            Logger.w(TAG, "isExpired parse failed: " + e);
            return false;
        }
    }

    /**
     * 是否为存储服务给上传的文件发的短链（需向服务端换成原链接）：短链的路径只有一段，如 "http://host/Ab3xY9"；
     * 文件的原链接为 "/桶/对象"，路径至少两段
     */
    public static boolean isShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return Uri.parse(resolveUrl(url)).getPathSegments().size() == 1;
    }

    /**
     * 实际请求的链接：去掉首尾空白，没有协议头的链接按 https 访问
     */
    public static String resolveUrl(String url) {
        String resolved = url.trim();
        if (!resolved.contains("://")) {
            resolved = "https://" + resolved;
        }
        return resolved;
    }

    /**
     * 把 HttpDownloader 的事件转给任务回调，事件中以文件名标识的下载即是这个任务
     */
    private static final class TaskListener implements DownloadListener {

        private final DownloadTask task;

        TaskListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onStart(String name) {
            // The name argument is ignored because each listener is bound to exactly one task.
            if (task.getCallback() != null && !task.isCanceled()) {
                task.getCallback().onStart(task);
            }
        }

        @Override
        public void onProgress(String name, long current) {
            // Sizes are written to the task even after cancellation, so getDownloadSize tracks
            // bytes received; only the callback is suppressed.
            task.setDownloadSize(current);
            if (task.getCallback() != null && !task.isCanceled()) {
                task.getCallback().onProgress(task, current);
            }
        }

        @Override
        public void onGetLength(String name, long length) {
            task.setFileSize(length);
            if (task.getCallback() != null && !task.isCanceled()) {
                task.getCallback().onGetLength(task, length);
            }
        }

        @Override
        public void onOK(String name) {
            if (task.getCallback() != null && !task.isCanceled()) {
                task.getCallback().onOK(task);
            }
        }

        @Override
        public void onFail(String name, String cause) {
            if (task.getCallback() != null && !task.isCanceled()) {
                task.getCallback().onFail(task, cause);
            }
        }

        @Override
        public void onExpire(String name, String cause) {
            if (task.getCallback() != null && !task.isCanceled()) {
                task.getCallback().onExpire(task, cause);
            }
        }
    }
}
