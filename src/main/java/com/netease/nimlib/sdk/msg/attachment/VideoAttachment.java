/*
 * Video form of FileAttachment. It adds duration, width and height under "dur", "w" and "h"
 * through the extras hooks, and it selects the video storage directory.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.util.storage.StorageType;

import org.json.JSONObject;

/**
 * 视频附件（V1）：文件字段外加时长 dur（毫秒）、宽 w、高 h
 */
public class VideoAttachment extends FileAttachment {

    private long duration;

    private int width;

    private int height;

    public VideoAttachment() {
    }

    public VideoAttachment(String attach) {
        super(attach);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected StorageType storageType() {
        return StorageType.TYPE_VIDEO;
    }

    @Override
    protected void putExtras(JSONObject object) throws Exception {
        // These key names match the ones AudioAttachment and ImageAttachment use for the same
        // quantities.
        object.put("dur", duration);
        object.put("w", width);
        object.put("h", height);
    }

    @Override
    protected void readExtras(JSONObject object) {
        // Each read falls back to 0 when its key is absent. Because the base String constructor
        // calls readExtras, these values are set during construction.
        duration = object.optLong("dur");
        width = object.optInt("w");
        height = object.optInt("h");
    }
}
