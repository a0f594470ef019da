/*
 * Describes an edit to one system notification, identified by its server-side id and type, with
 * shared extras in a QChatUpdateParam. Body, extension map and status are optional setters left
 * null until set. As in QChatUpdateMessageParam, the required values are fixed at construction and
 * the class keeps no logic of its own.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import java.util.Map;

/**
 * 修改系统通知
 */
public class QChatUpdateSystemNotificationParam {

    private final QChatUpdateParam updateParam;

    private final long msgIdServer;

    private final QChatSystemNotificationType type;

    private String body;

    private Map<String, Object> extension;

    /**
     * Boxed Integer, so an unset status stays null; unlike the serverStatus field of
     * QChatUpdateMessageParam, no minimum is documented here.
     */
    private Integer status;

    public QChatUpdateSystemNotificationParam(QChatUpdateParam updateParam, long msgIdServer, QChatSystemNotificationType type) {
        this.updateParam = updateParam;
        this.msgIdServer = msgIdServer;
        this.type = type;
    }

    public QChatUpdateParam getUpdateParam() {
        return updateParam;
    }

    public long getMsgIdServer() {
        return msgIdServer;
    }

    public QChatSystemNotificationType getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // updateParam prints in Object's default form, since QChatUpdateParam does not override
        // toString.
        return "QChatUpdateSystemNotificationParam{" +
                "updateParam=" + updateParam +
                ", msgIdServer=" + msgIdServer +
                ", type=" + type +
                ", body=" + body +
                ", extension=" + extension +
                ", status=" + status +
                '}';
    }
}
