/*
 * Defines what a message object must expose to the receipt-handling path. It has read accessors
 * for text, status, type, server and client ids, session and receiver, sender, push flags,
 * environment and creation time. It also has mutators for values filled in later: server id, time,
 * status, callback extension, anti-spam result, error code and timing statistics. It extends
 * Serializable, so implementations must be serializable as well.
 */
package com.netease.nimlib.v2.message.converter;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.session.TimeConsumingStats;

import java.io.Serializable;

public interface ReceiptMessage extends Serializable {

    String getCallbackExtension();

    String getText();

    MsgStatusEnum getStatus();

    MsgTypeEnum getMessageTypeV1();

    /**
     * The server id is exposed both as a string here and as a long through getServerIdV1, while
     * setServerId takes only the long form.
     */
    String getServerIdString();

    long getServerIdV1();

    MessageKey getMessageKey();

    SessionTypeEnum getConversationTypeV1();

    String getSessionId();

    /**
     * Unlike the other getters, push content is computed from a caller-supplied payload string
     * rather than read directly.
     */
    String getPushContent(String pushPayload);

    String getLocalExtensionStr();

    MsgDirectionEnum getDirect();

    long getQuickCommentUpdateTime();

    void setCallbackExtension(String extension);

    void setServerId(long messageServerId);

    String getAttachmentText();

    boolean isPushEnabled();

    String getSenderId();

    boolean isForcePush();

    boolean isPushNickEnable();

    TimeConsumingStats getTimeConsumingStatistics();

    void setTimeConsumingStatistics(TimeConsumingStats timeConsumingStats);

    void setErrorCodeOfMessageStatus(int code);

    long getCreateTime();

    String getEnv();

    boolean isSessionUpdate();

    boolean isEnableUnreadCount();

    String getReceiverId();

    void setTime(long transformationTimestamp);

    boolean needMsgAck();

    void setStatus(MsgStatusEnum newStatus);

    void setYidunAntiSpamRes(String yidunAntiSpamRes);

    long getMessageId();

    String getMessageClientId();
}
