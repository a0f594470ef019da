/*
 * Interface over a server's data. Name, icon, custom, invite mode, apply mode, valid flag, search
 * type and search flag have setters; ids, owner, counts, times and reorder weight are read-only.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatApplyJoinMode;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteMode;

public interface QChatServer extends java.io.Serializable {

    long getServerId();

    String getName();

    void setName(String name);

    String getIcon();

    void setIcon(String icon);

    String getCustom();

    void setCustom(String custom);

    String getOwner();

    int getMemberNumber();

    QChatInviteMode getInviteMode();

    void setInviteMode(QChatInviteMode mode);

    QChatApplyJoinMode getApplyMode();

    void setApplyMode(QChatApplyJoinMode mode);

    boolean isValid();

    void setValid(boolean valid);

    long getCreateTime();

    long getUpdateTime();

    int getChannelNum();

    int getChannelCategoryNum();

    /**
     * Returns a boxed Integer, so null is possible, unlike the primitive counts above.
     */
    Integer getSearchType();

    void setSearchType(Integer searchType);

    boolean getSearchEnable();

    void setSearchEnable(boolean enable);

    Long getReorderWeight();
}
