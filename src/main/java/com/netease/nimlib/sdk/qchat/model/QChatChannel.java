/*
 * Describes a channel inside a server. Name, topic, custom data, type, validity and view mode have
 * setters. The ids, owner, timestamps, category, sync mode, reorder weight and visitor mode are
 * read-only. The category id and reorder weight are boxed Long, so they can be null where the
 * primitive ids cannot.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;
import com.netease.nimlib.sdk.qchat.enums.QChatVisitorMode;

public interface QChatChannel extends java.io.Serializable {

    long getChannelId();

    long getServerId();

    String getName();

    void setName(String name);

    String getTopic();

    void setTopic(String topic);

    String getCustom();

    void setCustom(String custom);

    QChatChannelType getType();

    void setType(QChatChannelType type);

    boolean isValid();

    void setValid(boolean valid);

    long getCreateTime();

    long getUpdateTime();

    String getOwner();

    QChatChannelMode getViewMode();

    void setViewMode(QChatChannelMode viewMode);

    Long getCategoryId();

    QChatChannelSyncMode getSyncMode();

    Long getReorderWeight();

    QChatVisitorMode getVisitorMode();
}
