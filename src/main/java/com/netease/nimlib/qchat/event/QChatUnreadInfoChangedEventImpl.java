/*
 * Carries a final list of unread infos set by the constructor, plus a second list that stays null
 * until setLastUnreadInfos is called.
 */
package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.qchat.event.QChatUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.List;

public class QChatUnreadInfoChangedEventImpl implements QChatUnreadInfoChangedEvent {
    private final List<QChatUnreadInfo> unreadInfos;
    /**
     * This field is not final and the constructor does not set it, so readers of
     * getLastUnreadInfos must handle null.
     */
    private List<QChatUnreadInfo> lastUnreadInfos;

    public QChatUnreadInfoChangedEventImpl(List<QChatUnreadInfo> unreadInfos) {
        this.unreadInfos = unreadInfos;
    }

    @Override
    public List<QChatUnreadInfo> getUnreadInfos() {
        return unreadInfos;
    }

    @Override
    public List<QChatUnreadInfo> getLastUnreadInfos() {
        return lastUnreadInfos;
    }

    public void setLastUnreadInfos(List<QChatUnreadInfo> lastUnreadInfos) {
        this.lastUnreadInfos = lastUnreadInfos;
    }
}
