/*
 * Mutable bean implementing V2NIMSignallingEvent, filled through setters and read through the
 * interface getters. It gathers the event type, a channel info object, the operator, inviter and
 * invitee account ids, a request id, a push config, an unread flag and a single member, and it
 * neither checks these nor links them to each other. toString picks a full or a reduced dump from
 * Logger.isDebug() on each call. The nested channelInfo and member add their own toString output,
 * and when they are ChannelInfoImpl and MemberImpl instances they trim by the same flag.
 */
package com.netease.nimlib.v2.c.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;

public class EventImpl implements V2NIMSignallingEvent {
    private V2NIMSignallingEventType eventType;
    private V2NIMSignallingChannelInfo channelInfo;
    private String operatorAccountId;
    private String serverExtension;
    /**
     * A plain long with no conversion here, 0 when never set.
     */
    private long time;
    private String inviteeAccountId;
    private String inviterAccountId;
    private String requestId;
    /**
     * Stored as given; toString prints it through its own toString, and only in debug mode.
     */
    private V2NIMSignallingPushConfig pushConfig;
    /**
     * Boxed so that it stays null when unset; isUnreadEnabled returns that null, and unboxing it
     * to a boolean would throw NullPointerException.
     */
    private Boolean unreadEnabled;
    /**
     * Holds one member, not a list, and is null when not set.
     */
    private V2NIMSignallingMember member;

    @Override
    public V2NIMSignallingEventType getEventType() {
        return eventType;
    }

    public void setEventType(V2NIMSignallingEventType eventType) {
        this.eventType = eventType;
    }

    @Override
    public V2NIMSignallingChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(V2NIMSignallingChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    @Override
    public String getOperatorAccountId() {
        return operatorAccountId;
    }

    public void setOperatorAccountId(String operatorAccountId) {
        this.operatorAccountId = operatorAccountId;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getInviteeAccountId() {
        return inviteeAccountId;
    }

    public void setInviteeAccountId(String inviteeAccountId) {
        this.inviteeAccountId = inviteeAccountId;
    }

    @Override
    public String getInviterAccountId() {
        return inviterAccountId;
    }

    public void setInviterAccountId(String inviterAccountId) {
        this.inviterAccountId = inviterAccountId;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public V2NIMSignallingPushConfig getPushConfig() {
        return pushConfig;
    }

    public void setPushConfig(V2NIMSignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    @Override
    public Boolean isUnreadEnabled() {
        return unreadEnabled;
    }

    public void setUnreadEnabled(Boolean unreadEnabled) {
        this.unreadEnabled = unreadEnabled;
    }

    @Override
    public V2NIMSignallingMember getMember() {
        return member;
    }

    public void setMember(V2NIMSignallingMember member) {
        this.member = member;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("V2NIMSignallingEvent{");
        // Debug output lists all eleven fields in declaration order.
        if (Logger.isDebug()) {
            sb.append("eventType=").append(eventType);
            sb.append(", channelInfo=").append(channelInfo);
            sb.append(", operatorAccountId='").append(operatorAccountId);
            sb.append("', serverExtension='").append(serverExtension);
            sb.append("', time=").append(time);
            sb.append(", inviteeAccountId='").append(inviteeAccountId);
            sb.append("', inviterAccountId='").append(inviterAccountId);
            sb.append("', requestId='").append(requestId);
            sb.append("', pushConfig=").append(pushConfig);
            sb.append(", unreadEnabled=").append(unreadEnabled);
            sb.append(", member=").append(member);
        } else {
            // The reduced output keeps eventType, channelInfo, requestId and member and leaves out
            // the account ids, extension, time, push config and unread flag, so request id r gives
            // ..., requestId='r', member=...
            sb.append("eventType=").append(eventType);
            sb.append(", channelInfo=").append(channelInfo);
            sb.append(", requestId='").append(requestId);
            sb.append("', member=").append(member);
        }
        sb.append('}');
        return sb.toString();
    }
}
