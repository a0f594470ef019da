/*
 * Mutable, serializable paging filter for friend applications: start offset, page size (default
 * 50) and an optional status list.
 */
package com.netease.nimlib.sdk.v2.friend.option;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询好友申请的条件
 */
public class V2NIMFriendAddApplicationQueryOption implements Serializable {

    /** 起始位置 */
    private long offset;

    /** 每页条数 */
    private int limit = 50;

    /** 只查这些状态，为空时查全部 */
    private List<V2NIMFriendAddApplicationStatus> status;

    public long getOffset() {
        return offset;
    }

    /**
     * Use 0 for the first page, which is also the default, then the previous result's getOffset.
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * No bounds check: any int, including zero or a negative value, is stored as given.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<V2NIMFriendAddApplicationStatus> getStatus() {
        return status;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show up in this
     * option.
     */
    public void setStatus(List<V2NIMFriendAddApplicationStatus> status) {
        this.status = status;
    }
}
