/*
 * Interface for a message in a server channel. It carries the sender and timing, content and
 * attachment, local and server status, push and mention settings, reply and thread references, and
 * anti-spam options. Only the attachment, attachment status, status and server status have
 * setters; everything else is read-only. getReplyRefer and getThreadRefer return QChatMessageRefer
 * objects, and isRootThread depends on whether a thread reference is present.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 圈组消息
 */
public interface QChatMessage extends Serializable {

    long getQChatServerId();

    long getQChatChannelId();

    String getFromAccount();

    int getFromClientType();

    String getFromNick();

    long getTime();

    long getUpdateTime();

    MsgTypeEnum getMsgType();

    String getContent();

    MsgAttachment getAttachment();

    void setAttachment(MsgAttachment attachment);

    /**
     * 附件的文本形式；send 为 true 时给出发送用的形式
     */
    String getAttach(boolean send);

    AttachStatusEnum getAttachStatus();

    void setAttachStatus(AttachStatusEnum attachStatus);

    String getUuid();

    long getMsgIdServer();

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    MsgDirectionEnum getDirect();

    /**
     * A raw int held apart from the MsgStatusEnum returned by getStatus, with its own setter.
     */
    int getServerStatus();

    void setServerStatus(int serverStatus);

    Map<String, Object> getRemoteExtension();

    Map<String, Object> getPushPayload();

    String getPushContent();

    List<String> getMentionedAccidList();

    boolean isMentionedAll();

    List<Long> getMentionedRoleIdList();

    boolean isHistoryEnable();

    boolean isPushEnable();

    boolean isNeedBadge();

    boolean isNeedPushNick();

    boolean isRouteEnable();

    String getEnv();

    String getCallbackExtension();

    QChatMessageRefer getReplyRefer();

    QChatMessageRefer getThreadRefer();

    /**
     * 没有 thread 引用的消息是一个 thread 的根消息
     */
    boolean isRootThread();

    QChatMessageAntiSpamOption getAntiSpamOption();

    /**
     * A boxed Integer, so a message can report null here where a primitive would force 0.
     */
    Integer getSubType();
}
