/*
 * Holds one event's reporting policy (name, count, duration, interval and latency) as plain
 * mutable fields, and isValid accepts it only when every bound holds. With the defaults shown
 * (null name, zero duration), a new instance is invalid until both are set.
 */
package com.netease.nimlib.apm.event.policy;

import android.text.TextUtils;

/**
 * 事件上报策略
 */

public final class EventPolicy {
    
    private String eventName = null;
    private int count = 0;
    private long durationMs = 0;
    private long intervalMs = 0;
    private long latencyMs = 0;
    
    public String getEventName() {
        return eventName;
    }
    
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    public long getDurationMs() {
        return durationMs;
    }
    
    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }
    
    public long getIntervalMs() {
        return intervalMs;
    }
    
    public void setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
    }
    
    public long getLatencyMs() {
        return latencyMs;
    }
    
    public void setLatencyMs(long latencyMs) {
        this.latencyMs = latencyMs;
    }
    
    /**
     * Bounds in ms: duration 10000..600000 inclusive, interval at least 1000, latency at most
     * 600000, count at most 10000; negative count or latency still pass. Example: duration 5000
     * fails at the duration check, and interval 999 fails even if all else is fine.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        if (durationMs < 10000 || durationMs > 10000 * 60) {
            return false;
        }
        if (count > 10000) {
            return false;
        }
        if (intervalMs < 1000) {
            return false;
        }
        if (latencyMs > 10000 * 60) {
            return false;
        }
        return true;
    }
}
