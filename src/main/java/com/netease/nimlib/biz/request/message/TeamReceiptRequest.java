/*
 * Adapts a list of ReceiptMessage objects into the parent's list of (session id, server id) pairs
 * before the parent constructor runs, and inherits the parent's body and routing.
 */
package com.netease.nimlib.biz.request.message;

import android.util.Pair;

import com.netease.nimlib.v2.message.converter.ReceiptMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 按消息查询群消息已读数：每条消息取 (群 id, 服务端 id)，包体同 {@link com.netease.nimlib.biz.team.TeamReceiptRequest}
 */
public class TeamReceiptRequest extends com.netease.nimlib.biz.team.TeamReceiptRequest {

    public TeamReceiptRequest(List<ReceiptMessage> messages) {
        super(toPairs(messages));
    }

    /**
     * Static because it runs inside the super(...) call. Pairs keep the input order, an empty list
     * yields no pairs, and a null list throws when iterated.
     */
    private static List<Pair<String, Long>> toPairs(List<ReceiptMessage> messages) {
        List<Pair<String, Long>> pairs = new ArrayList<>();
        for (ReceiptMessage message : messages) {
            pairs.add(new Pair<>(message.getSessionId(), message.getServerIdV1()));
        }
        return pairs;
    }
}
