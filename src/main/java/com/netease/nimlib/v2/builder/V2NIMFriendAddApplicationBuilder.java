/*
 * Gathers a friend-add application's account ids, postscript, status and bookkeeping values
 * through chained setters and turns them into a V2NIMFriendAddApplicationImpl, exposed as
 * V2NIMFriendAddApplication. The constructor is private, so instances come only from the static
 * builder() factory. Each setter returns the same instance, so calls can be chained in any order.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.v2.friend.addapplication.V2NIMFriendAddApplicationImpl;

public class V2NIMFriendAddApplicationBuilder {

    public static V2NIMFriendAddApplicationBuilder builder(){
        return new V2NIMFriendAddApplicationBuilder();
    }

    private String applicantAccountId;
    private String recipientAccountId;
    private String operatorAccountId;
    private String postscript;
    private V2NIMFriendAddApplicationStatus status;
    private long timestamp;
    private boolean read;
    private String messageServerId;

    private V2NIMFriendAddApplicationBuilder(){}

    public V2NIMFriendAddApplicationBuilder setApplicantAccountId(String applicantAccountId) {
        this.applicantAccountId = applicantAccountId;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setRecipientAccountId(String recipientAccountId) {
        this.recipientAccountId = recipientAccountId;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setMessageServerId(String messageServerId) {
        this.messageServerId = messageServerId;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setOperatorAccountId(String operatorAccountId) {
        this.operatorAccountId = operatorAccountId;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setPostscript(String postscript) {
        this.postscript = postscript;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setStatus(V2NIMFriendAddApplicationStatus status) {
        this.status = status;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setRead(boolean read) {
        this.read = read;
        return this;
    }

    /**
     * The arguments are positional, so their order must match the V2NIMFriendAddApplicationImpl
     * constructor. The last argument is fixed at -1L and cannot be set through this builder. Unset
     * fields pass null for the ids, postscript and status, 0 for the timestamp and false for read.
     */
    public V2NIMFriendAddApplication build(){
        return new V2NIMFriendAddApplicationImpl(applicantAccountId,recipientAccountId,operatorAccountId,postscript,status,timestamp,read,messageServerId,-1L);
    }
}
