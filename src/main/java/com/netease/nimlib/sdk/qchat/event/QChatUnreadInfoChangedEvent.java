/*
 * Unread change event exposing two lists of QChatUnreadInfo, one from getUnreadInfos and one from
 * getLastUnreadInfos.
 */
package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;
import java.util.List;

public interface QChatUnreadInfoChangedEvent extends java.io.Serializable {

    List<QChatUnreadInfo> getUnreadInfos();

    List<QChatUnreadInfo> getLastUnreadInfos();
}
