/*
 * Mutable bean for one locally stored system notification, such as a friend or team request. Every
 * field has a plain getter and setter. attach holds the raw attachment text and attachObject holds
 * its parsed form, but nothing here parses attach or keeps the two in step. attachObject is
 * transient, so Java serialization drops it: a deserialized copy has it null while attach
 * survives.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.io.Serializable;

/**
 * 系统通知（V1）：好友申请、入群申请与邀请等，存于本地
 */
public class SystemMessage implements Serializable {

    /** 本地 id */
    private long messageId;

    /** 服务端 id */
    private String messageServerId;

    /**
     * Stored as given; the setter accepts null.
     */
    private SystemMessageType type;

    /** 目标：群 id 或好友账号 */
    private String targetId;

    private String fromAccount;

    /** 附言 */
    private String content;

    /**
     * Stored as given; the setter accepts any long.
     */
    private long time;

    /**
     * Status and unread are separate fields; setting one does not change the other.
     */
    private SystemMessageStatus status;

    private boolean unread;

    /** 附件原文 */
    private String attach;

    /** 解析后的附件 */
    private transient Object attachObject;

    /** 扩展 */
    private String customInfo;

    public long getMessageId() {
        return messageId;
    }

    /**
     * messageId is a long local id, while messageServerId below is a String; the two are different
     * ids.
     */
    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getMessageServerId() {
        return messageServerId;
    }

    public void setMessageServerId(String messageServerId) {
        this.messageServerId = messageServerId;
    }

    public SystemMessageType getType() {
        return type;
    }

    public void setType(SystemMessageType type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public SystemMessageStatus getStatus() {
        return status;
    }

    public void setStatus(SystemMessageStatus status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getAttach() {
        return attach;
    }

    /**
     * Replacing the raw attachment leaves attachObject unchanged, so set or clear both together.
     */
    public void setAttach(String attach) {
        this.attach = attach;
    }

    public Object getAttachObject() {
        return attachObject;
    }

    /**
     * Any object is accepted; it need not be Serializable because the field is transient.
     */
    public void setAttachObject(Object attachObject) {
        this.attachObject = attachObject;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    /**
     * Kept as a raw string; no parsing happens here.
     */
    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }
}
