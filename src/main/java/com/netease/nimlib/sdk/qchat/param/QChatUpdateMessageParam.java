/*
 * Describes an edit to one existing message. The shared update extras, the server and channel ids,
 * the time and the server-side message id are all fixed at construction. Body, status, sub type,
 * extension and anti-spam option are optional and stay null unless set. The class keeps no logic
 * beyond storing values and printing them.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessageAntiSpamOption;
import java.util.Map;

/**
 * 修改消息
 */
public class QChatUpdateMessageParam {

    /**
     * Shared extras (postscript, push and routing) held in a QChatUpdateParam;
     * QChatUpdateSystemNotificationParam uses the same holder type.
     */
    private final QChatUpdateParam updateParam;

    private final long serverId;

    private final long channelId;

    private final long time;

    private final long msgIdServer;

    private String body;

    /**
     * 自定义的服务器状态，不小于 10000
     */
    private Integer serverStatus;

    private Integer subType;

    /**
     * A map with Object values, unlike QChatUpdateParam, whose extension is a plain String.
     */
    private Map<String, Object> extension;

    private QChatMessageAntiSpamOption antiSpamOption;

    public QChatUpdateMessageParam(QChatUpdateParam updateParam, long serverId, long channelId, long time, long msgIdServer) {
        this.updateParam = updateParam;
        this.serverId = serverId;
        this.channelId = channelId;
        this.time = time;
        this.msgIdServer = msgIdServer;
    }

    public QChatUpdateParam getUpdateParam() {
        return updateParam;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getTime() {
        return time;
    }

    public long getMsgIdServer() {
        return msgIdServer;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getServerStatus() {
        return serverStatus;
    }

    /**
     * Stores the value as given with no range check, so keeping it at or above the documented
     * minimum is up to the caller; passing null leaves the status unset.
     */
    public void setServerStatus(Integer serverStatus) {
        this.serverStatus = serverStatus;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public QChatMessageAntiSpamOption getAntiSpamOption() {
        return antiSpamOption;
    }

    public void setAntiSpamOption(QChatMessageAntiSpamOption antiSpamOption) {
        this.antiSpamOption = antiSpamOption;
    }

    @Override
    public String toString() {
        // updateParam prints through its own toString, and QChatUpdateParam defines none, so that
        // part appears in Object's default class-name-and-hash form.
        return "QChatUpdateMessageParam{" +
                "updateParam=" + updateParam +
                ", serverId=" + serverId +
                ", channelId=" + channelId +
                ", time=" + time +
                ", msgIdServer=" + msgIdServer +
                ", body=" + body +
                ", serverStatus=" + serverStatus +
                ", subType=" + subType +
                ", extension=" + extension +
                ", antiSpamOption=" + antiSpamOption +
                '}';
    }
}
