/*
 * Keeps two bounded in-memory JSON logs of binder deaths, one for each process side, each guarded
 * by a lock on its own array. Readers get a copy, or null when the log is empty.
 */
package com.netease.nimlib.ipc.binder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录 UI 进程与推送进程间 binder 断开的事件，供事件上报附带。只保留最近的 {@link #MAX_EVENTS} 条。
 */
public class BinderDeadEventRecorder {

    private static final int MAX_EVENTS = 10;

    private static final JSONArray uiBinderDeadEvents = new JSONArray();
    private static final JSONArray pushBinderDeadEvents = new JSONArray();

    /**
     * @param uiSide 是否 UI 进程一侧看到的断开（否则为推送进程一侧）
     * @param time   断开时间
     * @param reason 断开的原因
     */
    public static void record(boolean uiSide, long time, String reason) {
        // Each side locks only its own array, so UI and push records do not block each other.
        JSONArray events = uiSide ? uiBinderDeadEvents : pushBinderDeadEvents;
        synchronized (events) {
            // The oldest entry is dropped first: with 10 stored, the 11th record removes index 0
            // and the array stays at 10.
            if (events.length() >= MAX_EVENTS) {
                events.remove(0);
            }
            try {
                events.put(new JSONObject().put("time", time).put("reason", reason));
            } catch (Exception ignored) {
                // 只有非法数字会抛出，time 为 long 不会
            }
        }
    }

    /**
     * @return 事件的副本，没有事件时为 null
     */
    public static JSONArray getUiBinderDeadEvents() {
        return copy(uiBinderDeadEvents);
    }

    public static JSONArray getPushBinderDeadEvents() {
        return copy(pushBinderDeadEvents);
    }

    /**
     * Copies under the same lock that record uses. The copy is a new array holding the same
     * JSONObject elements.
     */
    private static JSONArray copy(JSONArray events) {
        synchronized (events) {
            if (events.length() == 0) {
                return null;
            }
            JSONArray copy = new JSONArray();
            for (int i = 0; i < events.length(); i++) {
                copy.put(events.opt(i));
            }
            return copy;
        }
    }
}
