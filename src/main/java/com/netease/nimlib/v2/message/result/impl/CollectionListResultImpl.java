/*
 * Immutable page of collections paired with a total count, built once through the constructor and
 * read back through the V2NIMCollectionListResult getters.
 */
package com.netease.nimlib.v2.message.result.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.result.V2NIMCollectionListResult;

import java.util.List;

public class CollectionListResultImpl implements V2NIMCollectionListResult {

    /**
     * Stored as long but exposed as int by getTotalCount.
     */
    private final long totalCount;
    private final List<V2NIMCollection> collectionList;
    
    public CollectionListResultImpl(long totalCount, List<V2NIMCollection> collectionList) {
        this.totalCount = totalCount;
        this.collectionList = collectionList;
    }
    
    @Override
    public int getTotalCount() {
        // The narrowing cast keeps only the low 32 bits, so a total above 2147483647 comes back
        // wrapped; for example, 2147483648 reads as -2147483648.
        return (int) totalCount;
    }

    @Override
    public List<V2NIMCollection> getCollectionList() {
        return collectionList;
    }
    
    @Override
    public String toString() {
        return "V2NIMCollectionListResultImpl{" +
                "totalCount=" + totalCount +
                ", collectionList=" + collectionList +
                '}';
    }
    
}
