/*
 * Immutable width and height pair, held as floats, for requesting a thumbnail or video cover size;
 * the constructor accepts any values, including zero or negatives.
 */
package com.netease.nimlib.sdk.v2.storage.model;

import java.io.Serializable;

/**
 * 宽高尺寸（缩略图、视频封面）
 */
public class V2NIMSize implements Serializable {

    private final float width;

    private final float height;

    public V2NIMSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
