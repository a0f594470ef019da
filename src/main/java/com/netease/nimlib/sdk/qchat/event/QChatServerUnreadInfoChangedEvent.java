/*
 * Carries the list of per-server unread summaries, as QChatServerUnreadInfo, after they change.
 */
package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.model.QChatServerUnreadInfo;
import java.util.List;

public interface QChatServerUnreadInfoChangedEvent extends java.io.Serializable {

    List<QChatServerUnreadInfo> getServerUnreadInfos();
}
