/*
 * Converts team id strings to longs and hands the whole batch to the subclass's syncIds in one
 * call.
 */
package com.netease.nimlib.biz.handler.team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 把一批群 ID 报给服务器；子类给出发送的请求
 */
public abstract class TeamIdSync {

    /**
     * 群 ID 为数字串，转为 long 后一次发出；空集合不发送
     */
    public void sync(Collection<String> teamIds) {
        if (teamIds == null || teamIds.isEmpty()) {
            return;
        }
        List<Long> ids = new ArrayList<>(teamIds.size());
        for (String id : teamIds) {
            // A non-numeric id throws NumberFormatException before syncIds runs, so no part of the
            // batch is sent.
            ids.add(Long.parseLong(id));
        }
        syncIds(ids);
    }

    protected abstract void syncIds(List<Long> ids);
}
