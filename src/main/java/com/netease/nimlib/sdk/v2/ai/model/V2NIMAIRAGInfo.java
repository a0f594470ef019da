/*
 * Reference item attached to a model answer, holding a name, icon, title, description, time and
 * url. The fields are fixed after construction, with no setters. equals and hashCode compare all
 * six values, and toString masks the strings unless plain-text logging is on.
 */
package com.netease.nimlib.sdk.v2.ai.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;

import java.io.Serializable;
import java.util.Objects;

/**
 * AI回答附带的参考信息，用于存储与回答相关的引用或来源数据
 */
public class V2NIMAIRAGInfo implements Serializable {

    /**
     * 名称
     */
    private String name;

    /**
     * 图标
     */
    private String icon;

    /**
     * 标题
     */
    private String title;

    /**
     * 描述
     */
    private String description;

    /**
     * 时间
     */
    private long time;

    /**
     * Url
     */
    private String url;

    /**
     * Every string field gets an empty default and time gets 0, so no field is null when an
     * instance is built this way.
     */
    private V2NIMAIRAGInfo() {
        name = "";
        icon = "";
        title = "";
        description = "";
        time = 0L;
        url = "";
    }

    /**
     * Arguments are stored as given, nulls included. equals and hashCode go through Objects, which
     * accepts null fields.
     */
    public V2NIMAIRAGInfo(String name, String icon, String title, String description, long time, String url) {
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.time = time;
        this.url = url;
    }

    /**
     * 获取名称
     *
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取图标
     *
     * @return 图标
     */
    public String getIcon() {
        return icon;
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取描述
     *
     * @return 描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取时间
     *
     * @return 时间
     */
    public long getTime() {
        return time;
    }

    /**
     * 获取Url
     *
     * @return Url
     */
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and unrelated types but accepts subclasses. time is compared
        // with ==, and each string with Objects.equals, so two null names count as equal.
        if (!(obj instanceof V2NIMAIRAGInfo)) return false;
        V2NIMAIRAGInfo info = (V2NIMAIRAGInfo) obj;
        return time == info.time && Objects.equals(name, info.name) && Objects.equals(icon, info.icon) && Objects.equals(title, info.title) && Objects.equals(description, info.description) && Objects.equals(url, info.url);
    }

    @Override
    public int hashCode() {
        // The hash covers the same six fields as equals, so equal items hash alike. Because the
        // fields never change, the hash stays stable while an item sits in a HashSet or HashMap.
        return Objects.hash(name, icon, title, description, time, url);
    }

    @Override
    public String toString() {
        // When plain-text logging is off, every string field goes through PrivacyUtil.mask while
        // time stays raw. The check runs on each call.
        if (Logger.isPlainTextLogEnabled()) {
            return "V2NIMAIRAGInfo{" +
                    "name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", time=" + time +
                    ", url='" + url + '\'' +
                    '}';
        } else {
            return "V2NIMAIRAGInfo{" +
                    "name='" + PrivacyUtil.mask(name) + '\'' +
                    ", icon='" + PrivacyUtil.mask(icon) + '\'' +
                    ", title='" + PrivacyUtil.mask(title) + '\'' +
                    ", description='" + PrivacyUtil.mask(description) + '\'' +
                    ", time=" + time +
                    ", url='" + PrivacyUtil.mask(url) + '\'' +
                    '}';
        }
    }
}
