/*
 * Holds the server IDs whose push configs for the current user are queried, with isValid as a
 * pre-check on that list.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 查询自己在一组服务器的推送配置
 */
public class QChatGetUserServerPushConfigsParam {

    private final List<Long> serverIdList;

    public QChatGetUserServerPushConfigsParam(List<Long> serverIdList) {
        this.serverIdList = serverIdList;
    }

    public List<Long> getServerIdList() {
        return serverIdList;
    }

    /**
     * 服务器 ID 列表非空时有效
     */
    public boolean isValid() {
        // The null test runs first, so isEmpty is never called on null; for example, null and an
        // empty list both give false, while a list holding 5 gives true.
        return serverIdList != null && !serverIdList.isEmpty();
    }

    @Override
    public String toString() {
        return "QChatGetUserServerPushConfigsParam{" +
                "serverIdList=" + serverIdList +
                '}';
    }
}
