/*
 * Immutable record of one source cited by an AI reply, with name, icon, title, description, time
 * and link, all set in the constructor and read through getters.
 */
package com.netease.nimlib.sdk.ai.model;

import java.io.Serializable;

/**
 * 数字人回复引用的资料（RAG）信息
 */
public class NIMAIRAGInfo implements Serializable {

    private final String name;

    private final String icon;

    private final String title;

    private final String description;

    private final long time;

    private final String url;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public NIMAIRAGInfo(String name, String icon, String title, String description, long time, String url) {
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.time = time;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Prints only name, title and url; icon, description and time are left out.
        return "NIMAIRAGInfo{name='" + name + "', title='" + title + "', url='" + url + "'}";
    }
}
