/*
 * Mutable bean for one row of the recent-contacts table. SessionHelper fills it from a message and
 * hands it to MsgDBHelper for saving. Most members are plain getters and setters, but several
 * read-only methods are aliases: getUpdateTime returns the same time as getTime, and isNew,
 * isNewSession, isNewContact and isNewConversation all return the single isNew flag.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * 最近联系人（本地会话）：消息库 lstmsg 的一行。
 * isNew 表示这一行是在本次更新中新建的。
 */
public class RecentContactRequest implements Serializable {

    /**
     * Paired with sessionType to identify the row; SessionHelper always queries by both.
     */
    private String contactId;
    private SessionTypeEnum sessionType;
    /**
     * Uuid of the message currently shown as the latest. SessionHelper treats null or empty as no
     * latest message, which lets any message take the slot.
     */
    private String recentMessageId;
    private String fromAccount;
    /**
     * These defaults keep a freshly created row well-defined before fillRecentMessage runs: type
     * undef and status success.
     */
    private MsgTypeEnum msgType = MsgTypeEnum.undef;
    private MsgStatusEnum msgStatus = MsgStatusEnum.success;
    private int unreadCount;
    private String content;
    /**
     * Time of the latest message. newRecentContact seeds it with the creation time;
     * fillRecentMessage overwrites it when filling and keeps it when clearing.
     */
    private long time;
    private String attach;
    private String localExtension;
    private long sortOrder;
    private long createTime;
    /**
     * Set to true by SessionHelper.newRecentContact for a row that did not exist yet; nothing in
     * this class resets it.
     */
    private boolean isNew;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }

    public void setRecentMessageId(String recentMessageId) {
        this.recentMessageId = recentMessageId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgTypeEnum msgType) {
        this.msgType = msgType;
    }

    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 最近一条消息的时间
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Alias of getTime; there is no separate update-time field.
     */
    public long getUpdateTime() {
        return time;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getLocalExtension() {
        return localExtension;
    }

    public void setLocalExtension(String localExtension) {
        this.localExtension = localExtension;
    }

    /**
     * 排序值（库中 tag 列）
     */
    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Alias of isNew, as are isNewContact and isNewConversation below.
     */
    public boolean isNewSession() {
        return isNew;
    }

    public boolean isNewContact() {
        return isNew;
    }

    public boolean isNewConversation() {
        return isNew;
    }

    @Override
    public String toString() {
        // Prints only identity, unread count, time and isNew; content, attachment and extensions
        // are left out.
        return "RecentContactRequest{contactId='" + contactId + "', sessionType=" + sessionType
                + ", recentMessageId='" + recentMessageId + "', unreadCount=" + unreadCount
                + ", time=" + time + ", isNew=" + isNew + "}";
    }
}
