/*
 * Holds one chatroom configuration and builds it from a decoded protocol Property, whose integer
 * keys 1 to 7 map in order to enabled, tags, start time, end time, priority, token and count.
 * fromPacket reads data off the wire, and copy gives a second instance whose scalar fields can
 * change on their own.
 */
package com.netease.nimlib.v2.chatroom.config;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.property.Property;

import java.util.Arrays;
import java.util.List;

public class ChatroomConfig {

    private boolean enabled = false;
    /**
     * Stays null both when key 2 is absent and when it holds an empty string. A list built by
     * fromPacket is fixed-size, so add or remove on it throws.
     */
    private List<String> tags = null;
    private long startTime = 0L;
    private long endTime = 0L;
    private int priority = 0;
    private String token = null;
    private int count = 0;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Shallow copy: both instances share one tags list object, so a change made through either
     * list shows in both.
     */
    public ChatroomConfig copy() {
        ChatroomConfig config = new ChatroomConfig();
        config.setEnabled(this.enabled);
        config.setTags(this.tags);
        config.setStartTime(this.startTime);
        config.setEndTime(this.endTime);
        config.setToken(this.token);
        config.setPriority(this.priority);
        config.setCount(this.count);
        return config;
    }

    public static ChatroomConfig fromPacket(Property packet) {
        ChatroomConfig config = new ChatroomConfig();
        // Any positive value means enabled; zero or a negative value means disabled.
        config.setEnabled(packet.getInteger(1) > 0);
        if (packet.has(2)) {
            // 标签以 | 分隔
            String tags = packet.getString(2);
            if (!TextUtils.isEmpty(tags)) {
                // The pipe is escaped because a bare | is regex alternation. String.split drops
                // trailing empty parts, so "a|b|" gives [a, b] while "a||b" keeps an empty middle
                // tag.
                config.setTags(Arrays.asList(tags.split("\\|")));
            }
        }
        config.setStartTime(packet.getLong(3));
        // 乘以 1000 换算为毫秒
        config.setEndTime(packet.getInteger(4) * 1000L);
        config.setPriority(packet.getInteger(5));
        config.setToken(packet.getString(6));
        config.setCount(packet.getInteger(7));
        return config;
    }
}
