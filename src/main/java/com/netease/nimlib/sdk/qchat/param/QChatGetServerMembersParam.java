/*
 * Wraps a list of Android Pair values, each pairing a server ID with an account ID, so members
 * across several servers can be looked up in one request.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.util.Pair;
import java.util.List;

/**
 * 按服务器 ID 和账号查询服务器成员
 */
public class QChatGetServerMembersParam {

    /**
     * Each Pair holds the Long server ID in first and the String account in second; the list is
     * kept as given.
     */
    private final List<Pair<Long, String>> serverIdAccidPairList;

    public QChatGetServerMembersParam(List<Pair<Long, String>> serverIdAccidPairList) {
        this.serverIdAccidPairList = serverIdAccidPairList;
    }

    public List<Pair<Long, String>> getServerIdAccidPairList() {
        return serverIdAccidPairList;
    }

    @Override
    public String toString() {
        return "QChatGetServerMembersParam{" +
                "serverIdAccidPairList=" + serverIdAccidPairList +
                '}';
    }
}
