/*
 * A named task runner around a ThreadPoolExecutor that is created on start, with an unbounded FIFO
 * queue and daemon threads named "name#n". Every method that touches the pool reference is
 * synchronized on the instance, so start, isRunning, execute and stop all see one consistent pool.
 * Stopping shuts the current pool down, and a later start replaces it with a new one.
 */
package com.netease.nimlib.thread.executor;

import com.netease.nimlib.log.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命名的线程池：任务按提交先后排队，由至多 maxThreads 个线程执行。
 * <p>
 * {@link #start()} 后才接受任务；{@link #stop()} 之后不再接受新任务（已排队的仍会执行），可再 {@link #start()}。
 */
public class TaskExecutor {

    private static final String TAG = "TaskExecutor";

    /**
     * 线程池参数
     */
    public static class Config {
        /**
         * These values are passed unchanged to the ThreadPoolExecutor constructor in start.
         */
        final int coreThreads;
        final int maxThreads;
        /**
         * 空闲线程保留时间（毫秒）
         */
        final int keepAliveMillis;
        /**
         * 核心线程空闲超时后是否也结束
         */
        final boolean allowCoreTimeout;

        public Config(int coreThreads, int maxThreads, int keepAliveMillis, boolean allowCoreTimeout) {
            this.coreThreads = coreThreads;
            this.maxThreads = maxThreads;
            this.keepAliveMillis = keepAliveMillis;
            this.allowCoreTimeout = allowCoreTimeout;
        }
    }

    public static final int DEFAULT_THREAD_COUNT = 1;

    /**
     * 单线程，空闲 30 秒后结束线程
     */
    public static final Config DEFAULT_CONFIG = new Config(1, 1, 30 * 1000, true);

    /**
     * An alias holding the same instance as DEFAULT_CONFIG.
     */
    public static final Config DEFAULT_OPTIONS = DEFAULT_CONFIG;

    private final String name;

    private final Config config;

    /**
     * Null until the first start, then replaced by a new pool on each start after a stop; it is
     * never set back to null.
     */
    private ThreadPoolExecutor executor;

    public TaskExecutor(String name, Config config) {
        // This does not start the pool, so execute drops tasks until start is called.
        this(name, config, false);
    }

    /**
     * @param start 是否立即启动
     */
    public TaskExecutor(String name, Config config, boolean start) {
        this.name = name;
        this.config = config;
        if (start) {
            start();
        }
    }

    public TaskExecutor(String name, int threadCount, boolean start) {
        // Core and max both equal threadCount, with a 30-second idle timeout that also applies to
        // core threads.
        this(name, new Config(threadCount, threadCount, 30 * 1000, true), start);
    }

    public synchronized void start() {
        // A start on a running executor does nothing, so repeated starts keep one pool.
        if (isRunning()) {
            return;
        }
        // The counter belongs to each pool, so thread names restart at name#1 after a stop and a
        // new start.
        final AtomicInteger count = new AtomicInteger();
        // Max is raised to core when it is smaller, because ThreadPoolExecutor throws
        // IllegalArgumentException when max is below core.
        executor = new ThreadPoolExecutor(config.coreThreads, Math.max(config.coreThreads, config.maxThreads),
                config.keepAliveMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "#" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Core timeout is enabled only with a positive keep-alive, because
        // allowCoreThreadTimeOut(true) throws IllegalArgumentException when keep-alive is zero.
        executor.allowCoreThreadTimeOut(config.allowCoreTimeout && config.keepAliveMillis > 0);
    }

    public synchronized boolean isRunning() {
        // A shut-down pool reads as not running, even while its queued tasks are still draining.
        return executor != null && !executor.isShutdown();
    }

    /**
     * 提交任务；未启动或已停止时丢弃并记日志
     */
    public synchronized void execute(Runnable task) {
        if (!isRunning()) {
            Logger.w(TAG, name + " is not running, drop task " + task);
            return;
        }
        // Holding the lock across the check and the submit keeps stop from shutting the pool
        // between them.
        executor.execute(task);
    }

    public synchronized void stop() {
        if (executor != null) {
            // shutdown lets queued tasks finish and refuses new ones. The old pool stays
            // referenced, so isRunning turns false and the next start builds a fresh pool.
            executor.shutdown();
        }
    }

    public void quit() {
        // quit and shutdown both just call stop.
        stop();
    }

    public void shutdown() {
        stop();
    }
}
