/*
 * Carries pairs of notification ID and notification type to mark as read, kept in one final list.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.util.Pair;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import java.util.List;

/**
 * 标记系统通知已读
 */
public class QChatMarkSystemNotificationsReadParam {

    /**
     * Each Pair holds the Long ID in first and the type in second; the list is stored as passed.
     */
    private final List<Pair<Long, QChatSystemNotificationType>> idTypePairs;

    public QChatMarkSystemNotificationsReadParam(List<Pair<Long, QChatSystemNotificationType>> idTypePairs) {
        this.idTypePairs = idTypePairs;
    }

    public List<Pair<Long, QChatSystemNotificationType>> getIdTypePairs() {
        return idTypePairs;
    }

    @Override
    public String toString() {
        return "QChatMarkSystemNotificationsReadParam{" +
                "idTypePairs=" + idTypePairs +
                '}';
    }
}
