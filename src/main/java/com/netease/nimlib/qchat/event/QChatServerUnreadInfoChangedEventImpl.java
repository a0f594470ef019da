/*
 * Wraps the list of per-server unread infos delivered with a change event; the list reference is
 * kept as passed, so changes the caller makes to it show through the getter.
 */
package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.qchat.event.QChatServerUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.model.QChatServerUnreadInfo;

import java.util.List;

public class QChatServerUnreadInfoChangedEventImpl implements QChatServerUnreadInfoChangedEvent {
    private final List<QChatServerUnreadInfo> serverUnreadInfos;

    public QChatServerUnreadInfoChangedEventImpl(List<QChatServerUnreadInfo> serverUnreadInfos) {
        this.serverUnreadInfos = serverUnreadInfos;
    }

    @Override
    public List<QChatServerUnreadInfo> getServerUnreadInfos() {
        return serverUnreadInfos;
    }
}
