/*
 * Extends the message reference interface with accessors for the older session-based model
 * (session id, numeric server id, session type) and a conversion to a MessageKey.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;

public interface LegacyMessageRefer extends V2NIMMessageRefer {

    String getSessionId();
    long getServerId();
    SessionTypeEnum getConversationTypeV1();

    MessageKey toMessageKey();
}
