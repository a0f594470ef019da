/*
 * A list of collections alongside an int total count.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMCollection;

import java.util.List;

/**
 * 收藏分页结果
 */
public interface V2NIMCollectionListResult {

    int getTotalCount();

    List<V2NIMCollection> getCollectionList();
}
