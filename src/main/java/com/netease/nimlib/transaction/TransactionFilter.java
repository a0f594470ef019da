/*
 * Intercepts observer subscription calls before they reach a service. isFiltered recognises such a
 * call by its parameter types alone, records or removes the observer in a process-wide map, and
 * reports the call as handled. The map is static and every read or write locks on it, so filters
 * built with different handlers share one registry. A newly added observer gets the event's
 * current state through this instance's ObserverDispatcher, while observersOf gives the notifying
 * side a snapshot to iterate.
 */
package com.netease.nimlib.transaction;

import android.os.Handler;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.Observer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调用过滤器：拦下观察者注册调用，即 XxxServiceObserver 上形如
 * {@code observeXxx(Observer observer, boolean register)} 的方法，不交给服务实现。
 * <p>
 * 注册时观察者按事件名（"接口简单类名/方法名"，如 "AuthServiceObserver/observeOnlineStatus"）
 * 登记，并经 {@link ObserverDispatcher} 补发该事件的初始状态；注销时移除。
 * 事件发生时 {@link TaskDispatcher#dispatch(String, Object)} 按同一事件名通知。
 * 登记表为进程内共享，各过滤器实例看到的是同一批观察者。
 */
public class TransactionFilter {

    private static final String TAG = "TransactionFilter";

    /**
     * Keyed by event name. Each list holds distinct observers and is dropped once emptied, so
     * every list in the map has at least one entry.
     */
    private static final Map<String, List<Observer>> observers = new HashMap<>();

    private final ObserverDispatcher observerDispatcher;

    public TransactionFilter(Handler handler) {
        observerDispatcher = new ObserverDispatcher(handler);
    }

    /**
     * @return true 表示调用已在此处理（观察者注册或注销），不再执行
     */
    public boolean isFiltered(Transaction transaction) {
        // Any method whose two parameters are an Observer type and a boolean or Boolean qualifies,
        // whatever its name. Everything else returns false and runs normally.
        if (!isObserverRegistration(transaction.getMethod())) {
            return false;
        }
        Object[] args = transaction.getArgs();
        Observer observer = (Observer) args[0];
        boolean register = (Boolean) args[1];
        String event = transaction.getMethodDescription();
        // A null observer is logged but still reported as handled, so the call never reaches the
        // service.
        if (observer == null) {
            Logger.w(TAG, "null observer for " + event);
            return true;
        }
        if (register) {
            boolean added;
            synchronized (observers) {
                List<Observer> list = observers.get(event);
                if (list == null) {
                    list = new ArrayList<>();
                    observers.put(event, list);
                }
                // contains uses equals, so registering the same observer twice leaves one entry.
                added = !list.contains(observer);
                if (added) {
                    list.add(observer);
                }
            }
            // 重复注册不重发初始状态
            if (added) {
                // Runs after the lock is released, so delivering the initial state never holds the
                // registry lock.
                observerDispatcher.dispatch(event, observer);
            }
        } else {
            synchronized (observers) {
                List<Observer> list = observers.get(event);
                if (list != null) {
                    list.remove(observer);
                    // Removing the emptied list keeps the map free of dead events; observersOf
                    // then answers with a fresh empty list.
                    if (list.isEmpty()) {
                        observers.remove(event);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 事件的当前观察者（副本）
     */
    static List<Observer> observersOf(String event) {
        synchronized (observers) {
            List<Observer> list = observers.get(event);
            // The copy is taken under the lock, so the caller can iterate while other threads
            // register or unregister.
            return list == null ? new ArrayList<Observer>() : new ArrayList<>(list);
        }
    }

    private static boolean isObserverRegistration(Method method) {
        if (method == null) {
            return false;
        }
        Class<?>[] types = method.getParameterTypes();
        return types.length == 2 && Observer.class.isAssignableFrom(types[0])
                && (types[1] == boolean.class || types[1] == Boolean.class);
    }
}
