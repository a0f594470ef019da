/*
 * Full message contract extending V2NIMMessageInner. It covers sender, receiver and conversation
 * identity, server and client ids, content as text or attachment, and separate configs for
 * message, push, route, antispam, robot, AI and stream. The setters cover only subtype, text,
 * attachment, server and local extensions, AI and stream configs and the deleted flag, so identity
 * and routing cannot be changed through this interface. Thread root and reply point to other
 * messages through V2NIMMessageRefer rather than holding them.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageStreamConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageInner;

/**
 * 消息
 */
public interface V2NIMMessage extends V2NIMMessageInner {

    /**
     * 客户端消息 id
     */
    String getMessageClientId();

    String getSenderId();

    String getReceiverId();

    long getCreateTime();

    String getText();

    String getCallbackExtension();

    V2NIMMessageStatus getMessageStatus();

    String getMessageServerId();

    V2NIMConversationType getConversationType();

    V2NIMMessageType getMessageType();

    int getSubType();

    V2NIMMessageAttachment getAttachment();

    String getServerExtension();

    String getLocalExtension();

    V2NIMMessageConfig getMessageConfig();

    V2NIMMessagePushConfig getPushConfig();

    V2NIMMessageRouteConfig getRouteConfig();

    V2NIMMessageAntispamConfig getAntispamConfig();

    V2NIMMessageRobotConfig getRobotConfig();

    V2NIMMessageRefer getThreadRoot();

    V2NIMMessageRefer getThreadReply();

    void setSubType(int subType);

    void setText(String text);

    void setAttachment(V2NIMMessageAttachment attachment);

    void setServerExtension(String serverExtension);

    void setLocalExtension(String localExtension);

    String getConversationId();

    boolean isSelf();

    /**
     * Upload state and sending state are tracked separately, so a message with an attachment
     * reports both.
     */
    V2NIMMessageAttachmentUploadState getAttachmentUploadState();

    V2NIMMessageSendingState getSendingState();

    void setAIConfig(V2NIMMessageAIConfig aiConfig);

    V2NIMMessageAIConfig getAIConfig();

    V2NIMMessageStreamConfig getStreamConfig();

    void setStreamConfig(V2NIMMessageStreamConfig streamConfig);

    long getModifyTime();

    String getModifyAccountId();

    boolean isDeleted();

    void setDeleted(boolean deleted);

    /**
     * The source is a raw int, not an enum.
     */
    int getMessageSource();
}
