/*
 * Image form of FileAttachment. It stores width and height under "w" and "h" through the extras
 * hooks, and it chooses the image storage directory for saved originals.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.util.storage.StorageType;

import org.json.JSONObject;

/**
 * 图片附件（V1）：文件字段外加宽 w、高 h
 */
public class ImageAttachment extends FileAttachment {

    private int width;

    private int height;

    public ImageAttachment() {
    }

    public ImageAttachment(String attach) {
        super(attach);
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
        return StorageType.TYPE_IMAGE;
    }

    @Override
    protected void putExtras(JSONObject object) throws Exception {
        object.put("w", width);
        object.put("h", height);
    }

    @Override
    protected void readExtras(JSONObject object) {
        // optInt yields 0 when a key is missing, so an attachment without dimensions reads as 0 by
        // 0.
        width = object.optInt("w");
        height = object.optInt("h");
    }
}
