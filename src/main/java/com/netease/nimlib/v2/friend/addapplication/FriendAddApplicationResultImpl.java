/*
 * Holds one page of friend-application results: the applications, an offset and a finished flag,
 * all fixed at construction.
 */
package com.netease.nimlib.v2.friend.addapplication;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;

import java.util.List;

/**
 * 好友申请列表的结果实现类
 * <p>
 */
public class FriendAddApplicationResultImpl implements V2NIMFriendAddApplicationResult {

    private final List<V2NIMFriendAddApplication> infos;
    private final long offset;
    private final boolean finished;


    public FriendAddApplicationResultImpl(List<V2NIMFriendAddApplication> infos, long offset, boolean finished) {
        // The list reference is stored as given, so getInfos returns the caller's own list, and
        // later changes to that list show through here and in toString.
        this.infos = infos;
        this.offset = offset;
        this.finished = finished;
    }

    @Override
    public List<V2NIMFriendAddApplication> getInfos() {
        return infos;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public String toString() {
        return "V2NIMFriendAddApplicationResultImpl{" +
                "infos=" + infos +
                ", offset=" + offset +
                ", isFinished=" + finished +
                '}';
    }
}
