/*
 * Hands out Android Handlers of three kinds: one lazily built main-thread Handler, Handlers on
 * named background threads that are shared per name until released, and a new unshared thread on
 * each createHandler call. The shared threads and their Handlers sit in two maps that are always
 * filled and cleared together under the instance lock, so a name found in one is found in the
 * other.
 */
package com.netease.nimlib.thread.handler;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Handler 的来源：主线程 Handler，以及按名字的后台线程 Handler。
 * <p>
 * {@link #getHandler(String)} / {@link #obtainHandler(String)} 按名字共用一个后台线程，
 * {@link #releaseHandler(String)} 结束该线程；{@link #createHandler(String)} / {@link #newHandler(String)}
 * 每次新建一个线程。
 */
public class HandlerFactory {

    /**
     * Built when the class loads; getInstance and getHandlers return this same object.
     */
    private static final HandlerFactory INSTANCE = new HandlerFactory();

    private final Map<String, HandlerThread> threads = new HashMap<>();

    private final Map<String, Handler> handlers = new HashMap<>();

    private Handler mainHandler;

    public static HandlerFactory getInstance() {
        return INSTANCE;
    }

    public static HandlerFactory getHandlers() {
        return INSTANCE;
    }

    /**
     * 主线程 Handler
     */
    public synchronized Handler getMainHandler() {
        // The method lock keeps two threads making their first call at once from building two main
        // Handlers.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 给定上下文主线程上的 Handler
     */
    public static Handler create(Context context) {
        // A null context falls back to the shared main Handler; otherwise each call makes a new
        // Handler on that context's main Looper.
        return context == null ? INSTANCE.getMainHandler() : new Handler(context.getMainLooper());
    }

    public static Handler createHandler(Context context) {
        return create(context);
    }

    public static Handler getHandler(Context context) {
        return create(context);
    }

    /**
     * 新建名为 name 的后台线程，返回它的 Handler
     */
    public Handler createHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started first, because getLooper waits until the thread's Looper is
        // ready.
        thread.start();
        return new Handler(thread.getLooper());
    }

    public Handler newHandler(String name) {
        return createHandler(name);
    }

    /**
     * 名为 name 的共用后台线程的 Handler，首次取时（或线程已结束时）创建
     */
    public synchronized Handler getHandler(String name) {
        Handler handler = handlers.get(name);
        // A name whose thread is no longer alive gets a new thread, and both map entries are
        // overwritten so they stay paired.
        if (handler == null || !threads.get(name).isAlive()) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            threads.put(name, thread);
            handlers.put(name, handler);
        }
        return handler;
    }

    public Handler obtainHandler(String name) {
        return getHandler(name);
    }

    /**
     * 结束名为 name 的共用后台线程（已排队的消息不再处理）
     */
    public synchronized void releaseHandler(String name) {
        // With the entries gone, the next getHandler for this name starts a new thread; quit drops
        // messages still queued.
        handlers.remove(name);
        HandlerThread thread = threads.remove(name);
        if (thread != null) {
            thread.quit();
        }
    }
}
