/*
 * Immutable record of one friend-add application: applicant, recipient, operator, postscript,
 * status, timestamp, read flag, and the server id and numeric id of its message. Every field is
 * final and set once by the constructor. toString shows every field as stored when debug logging
 * is on and masks the postscript through PrivacyUtil otherwise.
 */
package com.netease.nimlib.v2.friend.addapplication;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

/**
 * 好友申请的信息实现类
 * <p>
 */
public class V2NIMFriendAddApplicationImpl implements V2NIMFriendAddApplication {

    private final String applicantAccountId;
    private final String recipientAccountId;
    private final String operatorAccountId;
    private final String postscript;
    private final V2NIMFriendAddApplicationStatus status;
    private final long timestamp;
    private final boolean read;
    /**
     * messageServerId and messageId have no getters in this class; here only toString reads them.
     */
    private final String messageServerId;
    private final long messageId;


    /**
     * The private no-argument form gives null references, timestamp 0, read false and messageId
     * -1.
     */
    private V2NIMFriendAddApplicationImpl() {
        this(null, null, null, null, null, 0, false, null, -1);
    }

    /**
     * Arguments are stored as given, with no null or range checks; the assignment order does not
     * matter because each final field is written exactly once.
     */
    public V2NIMFriendAddApplicationImpl(String applicantAccountId, String recipientAccountId, String operatorAccountId, String postscript, V2NIMFriendAddApplicationStatus status, long timestamp, boolean read, String messageServerId, long messageId) {
        this.applicantAccountId = applicantAccountId;
        this.recipientAccountId = recipientAccountId;
        this.operatorAccountId = operatorAccountId;
        this.messageServerId = messageServerId;
        this.postscript = postscript;
        this.status = status;
        this.timestamp = timestamp;
        this.messageId = messageId;
        this.read = read;
    }

    @Override
    public String getOperatorAccountId() {
        return operatorAccountId;
    }

    @Override
    public String getPostscript() {
        return postscript;
    }

    @Override
    public V2NIMFriendAddApplicationStatus getStatus() {
        return status;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getApplicantAccountId() {
        return applicantAccountId;
    }

    @Override
    public String getRecipientAccountId() {
        return recipientAccountId;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    /**
     * V2NIMFriendAddApplication对象的toString方法
     * @return 格式化输出的字符串
     */
    @Override
    public String toString() {
        // Only the postscript differs between the two forms: it is printed raw under debug logging
        // and passed through PrivacyUtil.mask otherwise, while the account ids and the message
        // server id appear in both.
        return Logger.isDebug()
            ? "V2NIMFriendAddApplicationImpl{" +
            "applicantAccountId='" + applicantAccountId + '\'' +
            ", recipientAccountId='" + recipientAccountId + '\'' +
            ", messageServerId='" + messageServerId + '\'' +
            ", operatorAccountId='" + operatorAccountId + '\'' +
            ", postscript='" + postscript + '\'' +
            ", status=" + status +
            ", timestamp=" + timestamp +
            ", messageId=" + messageId +
            ", read=" + read +
            '}'
            : "V2NIMFriendAddApplicationImpl{" +
            "applicantAccountId='" + applicantAccountId + '\'' +
            ", recipientAccountId='" + recipientAccountId + '\'' +
            ", messageServerId='" + messageServerId + '\'' +
            ", operatorAccountId='" + operatorAccountId + '\'' +
            ", postscript='" + PrivacyUtil.mask(postscript) + '\'' +
            ", status=" + status +
            ", timestamp=" + timestamp +
            ", messageId=" + messageId +
            ", read=" + read +
            '}';
    }
}
