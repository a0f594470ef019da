/*
 * Mutable value object for one quick comment on a message: the server, channel, message sender,
 * server-side message id and time, comment type, operating account and operate type. Setters fill
 * it field by field and getters expose it through the QChatQuickComment interface, with no parsing
 * or checking here.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatQuickCommentOperateType;
import com.netease.nimlib.sdk.qchat.model.QChatQuickComment;

public class QChatQuickCommentImpl implements QChatQuickComment {

    /**
     * Every field is a boxed type or reference, so a value that was never set reads back as null
     * rather than 0.
     */
    private Long serverId;
    private Long channelId;
    private String msgSenderAccid;
    private Long msgIdServer;
    private Long msgTime;
    private Integer type;
    private String opeAccid;
    /**
     * Stays null unless setOperateType is called; nothing else in this class fills it.
     */
    private QChatQuickCommentOperateType operateType;
 
    @Override
    public Long getServerId() {
        return serverId;
    }

    @Override
    public Long getChannelId() {
        return channelId;
    }

    @Override
    public String getMsgSenderAccid() {
        return msgSenderAccid;
    }

    @Override
    public Long getMsgIdServer() {
        return msgIdServer;
    }

    @Override
    public Long getMsgTime() {
        return msgTime;
    }

    @Override
    public Integer getType() {
        return type;
    }

    @Override
    public String getOpeAccid() {
        return opeAccid;
    }

    @Override
    public QChatQuickCommentOperateType getOperateType() {
        return operateType;
    }

    public void setOperateType(QChatQuickCommentOperateType operateType) {
        this.operateType = operateType;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setMsgSenderAccid(String msgSenderAccid) {
        this.msgSenderAccid = msgSenderAccid;
    }

    public void setMsgIdServer(Long msgIdServer) {
        this.msgIdServer = msgIdServer;
    }

    public void setMsgTime(Long msgTime) {
        this.msgTime = msgTime;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setOpeAccid(String opeAccid) {
        this.opeAccid = opeAccid;
    }

}
