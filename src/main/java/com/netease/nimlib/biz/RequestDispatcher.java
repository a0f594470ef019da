package com.netease.nimlib.biz;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.time.ServerClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 请求派发：给请求分配序列号，记下等待回包的任务，交给长连接发送；超时未回的按任务配置重发，
 * 重试用尽后通知任务超时。回包由 {@link ResponseDispatcher} 按序列号取回任务。
 */
public class RequestDispatcher {

    private static final String TAG = "RequestDispatcher";

    private static final RequestDispatcher instance = new RequestDispatcher();

    public static RequestDispatcher getInstance() {
        return instance;
    }

    /**
     * 本进程的服务端时钟（对时结果）
     */
    public ServerClock getTimeSync() {
        return ServerClock.getInstance();
    }

    private final Map<Short, Pending> pending = new HashMap<>();

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "request-timeout");
        thread.setDaemon(true);
        return thread;
    });

    private short serial;

    private static final class Pending {
        final BaseTask task;
        ScheduledFuture<?> timeout;
        int sends;

        Pending(BaseTask task) {
            this.task = task;
        }
    }

    public void sendRequest(ProtocolRequest request) {
        sendTask(new BaseTask(request));
    }

    public void sendRequest(ProtocolRequest request, TaskConfig config) {
        sendTask(new BaseTask(request, config));
    }

    public void send(ProtocolRequest request) {
        sendRequest(request);
    }

    public void send(ProtocolRequest request, TaskConfig config) {
        sendRequest(request, config);
    }

    public void dispatch(ProtocolRequest request) {
        sendRequest(request);
    }

    public void send(BaseTask task) {
        sendTask(task);
    }

    public void dispatch(BaseTask task) {
        sendTask(task);
    }

    public void dispatchTask(BaseTask task) {
        sendTask(task);
    }

    public void runTask(BaseTask task) {
        sendTask(task);
    }

    public void submit(BaseTask task) {
        sendTask(task);
    }

    public void execute(BaseTask task) {
        sendTask(task);
    }

    /**
     * 分配序列号（跳过 0），登记任务后发送
     */
    public void sendTask(BaseTask task) {
        Pending entry = new Pending(task);
        synchronized (this) {
            do {
                serial++;
            } while (serial == 0 || pending.containsKey(serial));
            task.getRequest().getHeader().setSerialId(serial);
            pending.put(serial, entry);
        }
        send(entry);
    }

    private void send(final Pending entry) {
        final short sn = entry.task.getRequest().getHeader().getSerialId();
        synchronized (this) {
            entry.sends++;
            entry.timeout = timer.schedule(new Runnable() {
                @Override
                public void run() {
                    onTimeout(sn, entry);
                }
            }, entry.task.getConfig().getTimeoutMillis(), TimeUnit.MILLISECONDS);
        }
        if (!entry.task.send()) {
            Logger.w(TAG, "send failed, wait for retry " + entry.task);
        }
    }

    /**
     * 超时：还能重试就重发，否则移出等待表并通知任务超时
     */
    private void onTimeout(short sn, Pending entry) {
        boolean retry;
        synchronized (this) {
            if (pending.get(sn) != entry) {
                return;
            }
            retry = entry.task.getRequest().isRetryable() && entry.sends <= entry.task.getConfig().retryCount;
            if (!retry) {
                pending.remove(sn);
            }
        }
        if (retry) {
            send(entry);
        } else {
            Logger.w(TAG, "request timeout " + entry.task);
            entry.task.onTimeout();
        }
    }

    /**
     * 由长连接发出请求
     */
    public boolean transmit(BaseTask task) {
        return PushSettings.getInstance().sendRequest(task.getRequest());
    }

    /**
     * 取走等待该序列号回包的任务；没有时为 null
     */
    public BaseTask takePending(short serialId) {
        Pending entry;
        synchronized (this) {
            entry = pending.remove(serialId);
            if (entry != null && entry.timeout != null) {
                entry.timeout.cancel(false);
            }
        }
        return entry != null ? entry.task : null;
    }

    /**
     * 取消等待，不再回调任务
     */
    public boolean cancel(BaseTask task) {
        synchronized (this) {
            for (Map.Entry<Short, Pending> e : pending.entrySet()) {
                if (e.getValue().task == task) {
                    if (e.getValue().timeout != null) {
                        e.getValue().timeout.cancel(false);
                    }
                    pending.remove(e.getKey());
                    return true;
                }
            }
        }
        return false;
    }
}
