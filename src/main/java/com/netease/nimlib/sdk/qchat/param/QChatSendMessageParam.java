/*
 * Collects everything needed to send one channel message and turns it into a QChatMessage. The
 * server, channel and message type are fixed at construction. Every other field is optional and
 * set by its setter, and the five delivery flags start as true. toQChatMessage copies the current
 * field values onto a new message object, so any change made after the call does not affect that
 * message.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageAntiSpamOption;
import java.util.List;
import java.util.Map;

/**
 * 发送圈组消息
 */
public class QChatSendMessageParam {

    /**
     * Target server, fixed at construction and passed to the message constructor.
     */
    private final long serverId;

    /**
     * Target channel inside that server, fixed at construction.
     */
    private final long channelId;

    /**
     * Message type, fixed at construction. It is passed straight to the QChatMessageImpl
     * constructor.
     */
    private final MsgTypeEnum type;

    /**
     * Text content. toQChatMessage stores it with setContent.
     */
    private String body;

    /**
     * Attachment object for non-text message types. It is passed on as is.
     */
    private MsgAttachment attachment;

    /**
     * Custom key/value data. toQChatMessage stores it through setRemoteExtension.
     */
    private Map<String, Object> extension;

    /**
     * 自定义的服务器状态，不小于 10000
     */
    private Integer serverStatus;

    /**
     * Custom data for the push notification. It is handed to the message alongside pushContent.
     */
    private Map<String, Object> pushPayload;

    private String pushContent;

    /**
     * Accounts to mention. Together with mentionedAll and mentionedRoleIdList, these three form
     * the mention settings copied to the message.
     */
    private List<String> mentionedAccidList;

    /**
     * A primitive with no initializer, so it is false unless setMentionedAll(true) is called.
     */
    private boolean mentionedAll;

    /**
     * Role IDs to mention, copied to the message as is.
     */
    private List<Long> mentionedRoleIdList;

    private boolean historyEnable;

    private boolean pushEnable;

    private boolean needBadge;

    private boolean needPushNick;

    private boolean routeEnable;

    /**
     * Free-form environment string. It stays null unless set.
     */
    private String env;

    /**
     * Moderation options. They stay null unless set.
     */
    private QChatMessageAntiSpamOption antiSpamOption;

    /**
     * Boxed, so null means no subtype was chosen. It is passed to setSubType even when null.
     */
    private Integer subType;

    public QChatSendMessageParam(long serverId, long channelId, MsgTypeEnum type) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public MsgTypeEnum getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public Integer getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(Integer serverStatus) {
        this.serverStatus = serverStatus;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public List<String> getMentionedAccidList() {
        return mentionedAccidList;
    }

    public void setMentionedAccidList(List<String> mentionedAccidList) {
        this.mentionedAccidList = mentionedAccidList;
    }

    public boolean isMentionedAll() {
        return mentionedAll;
    }

    public void setMentionedAll(boolean mentionedAll) {
        this.mentionedAll = mentionedAll;
    }

    public List<Long> getMentionedRoleIdList() {
        return mentionedRoleIdList;
    }

    public void setMentionedRoleIdList(List<Long> mentionedRoleIdList) {
        this.mentionedRoleIdList = mentionedRoleIdList;
    }

    public boolean isHistoryEnable() {
        return historyEnable;
    }

    public void setHistoryEnable(boolean historyEnable) {
        this.historyEnable = historyEnable;
    }

    public boolean isPushEnable() {
        return pushEnable;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    public boolean isNeedBadge() {
        return needBadge;
    }

    public void setNeedBadge(boolean needBadge) {
        this.needBadge = needBadge;
    }

    public boolean isNeedPushNick() {
        return needPushNick;
    }

    public void setNeedPushNick(boolean needPushNick) {
        this.needPushNick = needPushNick;
    }

    public boolean isRouteEnable() {
        return routeEnable;
    }

    public void setRouteEnable(boolean routeEnable) {
        this.routeEnable = routeEnable;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public QChatMessageAntiSpamOption getAntiSpamOption() {
        return antiSpamOption;
    }

    public void setAntiSpamOption(QChatMessageAntiSpamOption antiSpamOption) {
        this.antiSpamOption = antiSpamOption;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    {
        // The instance initializer runs before the constructor body on every construction, so
        // these five flags start as true. mentionedAll is not listed here and stays false.
        historyEnable = true;
        pushEnable = true;
        needBadge = true;
        needPushNick = true;
        routeEnable = true;
    }

    /**
     * 按参数生成一条待发送的消息（新的 uuid，发送者为当前圈组账号）
     */
    public QChatMessage toQChatMessage() {
        // Each call builds a new message from the current fields. Calling it twice gives two
        // separate message objects.
        QChatMessageImpl message = new QChatMessageImpl(serverId, channelId, type);
        message.setContent(body);
        message.setAttachment(attachment);
        message.setRemoteExtension(extension);
        // serverStatus is applied only when it was set. A null value never reaches
        // setServerStatus, so the message keeps its own default.
        if (serverStatus != null) {
            message.setServerStatus(serverStatus);
        }
        message.setPushPayload(pushPayload);
        message.setPushContent(pushContent);
        message.setMentionedAccidList(mentionedAccidList);
        message.setMentionedAll(mentionedAll);
        message.setMentionedRoleIdList(mentionedRoleIdList);
        // The five boolean flags are always copied. When their setters were never called, the
        // message receives the initializer's value, true.
        message.setHistoryEnable(historyEnable);
        message.setPushEnable(pushEnable);
        message.setNeedBadge(needBadge);
        message.setNeedPushNick(needPushNick);
        message.setRouteEnable(routeEnable);
        message.setEnv(env);
        message.setAntiSpamOption(antiSpamOption);
        message.setSubType(subType);
        return message;
    }

    @Override
    public String toString() {
        return "QChatSendMessageParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", type=" + type +
                ", body=" + body +
                ", attachment=" + attachment +
                ", extension=" + extension +
                ", serverStatus=" + serverStatus +
                ", pushPayload=" + pushPayload +
                ", pushContent=" + pushContent +
                ", mentionedAccidList=" + mentionedAccidList +
                ", mentionedAll=" + mentionedAll +
                ", mentionedRoleIdList=" + mentionedRoleIdList +
                ", historyEnable=" + historyEnable +
                ", pushEnable=" + pushEnable +
                ", needBadge=" + needBadge +
                ", needPushNick=" + needPushNick +
                ", routeEnable=" + routeEnable +
                ", env=" + env +
                ", antiSpamOption=" + antiSpamOption +
                ", subType=" + subType +
                '}';
    }
}
