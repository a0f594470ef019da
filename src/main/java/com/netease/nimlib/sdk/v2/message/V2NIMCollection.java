/*
 * Read-only collection entry: id, int type, data string, extension, timestamps and unique id.
 */
package com.netease.nimlib.sdk.v2.message;

/**
 * 收藏
 */
public interface V2NIMCollection {

    String getCollectionId();

    int getCollectionType();

    String getCollectionData();

    String getServerExtension();

    long getCreateTime();

    long getUpdateTime();

    String getUniqueId();
}
