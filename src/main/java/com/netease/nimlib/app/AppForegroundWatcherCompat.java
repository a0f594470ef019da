/*
 * Tracks whether the app is in the foreground by counting started activities through an
 * application-wide lifecycle callback that start registers once. Started and stopped callbacks
 * change the count only when the activity set actually gains or loses that activity.
 * onStartedCountChanged then derives the state, records each switch in a bounded history and
 * notifies listeners outside the lock. Listeners may register before or after start, and the state
 * stays null until the first counted start or stop.
 */
package com.netease.nimlib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.netease.nimlib.app.foreground.AppForegroundInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用前后台监听：{@link #start(Context)} 后按已启动（started）的 Activity 个数判断前后台，
 * 个数从 0 变 1 为切到前台，从 1 变 0 为切到后台。每次切换通知监听者，并记入最近的切换记录。
 */
public class AppForegroundWatcherCompat {

    /**
     * Called on the thread that runs the lifecycle callback, after the state and history have been
     * updated.
     */
    public interface Listener {
        void onForeground();

        void onBackground();
    }

    /**
     * 保留的切换记录条数
     */
    static final int MAX_HISTORY = 10;

    /**
     * Copy-on-write, so listeners can be iterated without the class lock while others register or
     * unregister.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Oldest first, trimmed to MAX_HISTORY entries and guarded by the class lock.
     */
    private static final LinkedList<AppForegroundInfo> history = new LinkedList<>();

    /**
     * Follows the size of startedActivities as changed through the callbacks, clamped at zero.
     */
    private static int startedCount;

    /**
     * 开始监听后启动且尚未停止的 Activity
     */
    private static final Set<Activity> startedActivities =
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * 未开始监听、或开始后还没有 Activity 启动或停止时为 null（未知）：SDK 可能在 Activity 已启动后才初始化
     */
    private static Boolean foreground;

    /**
     * Non-null once start has succeeded, which also guards against registering the callbacks
     * twice.
     */
    private static Application application;

    /**
     * 开始监听；重复调用无效
     */
    public static synchronized void start(Context context) {
        Context app = context.getApplicationContext();
        // A context whose application context is not an Application is ignored and leaves the
        // watcher unstarted, so a later call can still start it.
        if (application != null || !(app instanceof Application)) {
            return;
        }
        application = (Application) app;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The add result filters duplicate start callbacks, so the count moves only once
                // per activity.
                if (startedActivities.add(activity)) {
                    onStartedCountChanged(1);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only activities seen starting after watching began are counted down; stops for
                // earlier activities are ignored.
                if (startedActivities.remove(activity)) {
                    onStartedCountChanged(-1);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void onStartedCountChanged(int delta) {
        boolean changed;
        boolean now;
        synchronized (AppForegroundWatcherCompat.class) {
            // Example: two started activities give count 2; stopping one gives 1 and no switch;
            // stopping the other gives 0 and a switch to background.
            startedCount = Math.max(0, startedCount + delta);
            now = startedCount > 0;
            // A null state counts as a change, so the first counted event always records history
            // and notifies.
            changed = foreground == null || foreground != now;
            if (changed) {
                foreground = now;
                // Times come from elapsedRealtime, which keeps running in deep sleep and ignores
                // wall-clock changes.
                history.add(new AppForegroundInfo(SystemClock.elapsedRealtime(), now));
                while (history.size() > MAX_HISTORY) {
                    history.removeFirst();
                }
            }
        }
        // Listeners run after the lock is released, so listener code never holds the class
        // monitor.
        if (changed) {
            for (Listener listener : listeners) {
                if (now) {
                    listener.onForeground();
                } else {
                    listener.onBackground();
                }
            }
        }
    }

    /**
     * 是否在前台；未知时为 null
     */
    public static synchronized Boolean isForeground() {
        return foreground;
    }

    public static void register(Listener listener) {
        // Null listeners and ones already present by equals are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 最近的切换记录（副本，由旧到新），时间按服务端时钟是否可用换算
     */
    public static synchronized List<AppForegroundInfo> getRecentHistory(boolean serverTimeReady) {
        List<AppForegroundInfo> result = new ArrayList<>(history.size());
        for (AppForegroundInfo info : history) {
            // refreshTime is applied to the newly built objects, not to the stored entries.
            AppForegroundInfo copy = new AppForegroundInfo(info);
            copy.refreshTime(serverTimeReady);
            result.add(copy);
        }
        return result;
    }
}
