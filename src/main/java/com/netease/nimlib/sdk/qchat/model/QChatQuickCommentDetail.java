/*
 * Read-only summary of one comment type: count, own flag, some accounts, create time.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.util.List;

public interface QChatQuickCommentDetail extends java.io.Serializable {

    int getType();

    int getCount();

    boolean hasSelf();

    List<String> getSeveralAccids();

    long getCreateTime();
}
