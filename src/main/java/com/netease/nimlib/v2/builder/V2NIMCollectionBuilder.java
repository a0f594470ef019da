/*
 * Gathers the values of one collection entry through chained setters and passes them, in a single
 * constructor call, to V2NIMCollectionImpl, which build returns as a V2NIMCollection. Each setter
 * stores one value and returns the same builder, so the setters can be called in any order before
 * build.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.v2.message.impl.V2NIMCollectionImpl;

public class V2NIMCollectionBuilder {
    private long collectionId;
    private int collectionType;
    private String collectionData;
    private String serverExtension;
    private long createTime;
    private long updateTime;
    private String uniqueId;

    private V2NIMCollectionBuilder() {

    }

    public static V2NIMCollectionBuilder builder() {
        return new V2NIMCollectionBuilder();
    }

    /**
     * The id arrives as a String and is parsed with NimUtils.parseLong, with 0L given as the
     * default value, so the builder stores a long rather than the raw text.
     */
    public V2NIMCollectionBuilder setCollectionId(String collectionId) {
        this.collectionId = NimUtils.parseLong(collectionId, 0L);
        return this;
    }

    public V2NIMCollectionBuilder setCollectionType(int collectionType) {
        this.collectionType = collectionType;
        return this;
    }

    public V2NIMCollectionBuilder setCollectionData(String collectionData) {
        this.collectionData = collectionData;
        return this;
    }

    public V2NIMCollectionBuilder setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
        return this;
    }

    public V2NIMCollectionBuilder setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public V2NIMCollectionBuilder setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public V2NIMCollectionBuilder setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    /**
     * The arguments are positional, so their order must match V2NIMCollectionImpl's constructor.
     * Fields that were never set pass their Java defaults: 0 for the id, type and times, and null
     * for the strings.
     */
    public V2NIMCollection build() {
        return new V2NIMCollectionImpl(collectionId, collectionType, collectionData,
                serverExtension, createTime, updateTime, uniqueId);
    }
}
