/*
 * Collects the details of one team join action through chained setters and copies them onto a new
 * V2NIMTeamJoinActionInfoImpl in build, which returns it as V2NIMTeamJoinActionInfo. Unlike the
 * builders that call a constructor with all values, this one creates the impl empty and fills it
 * one setter at a time. The constructor is private, so a builder comes only from builder(), and
 * each setter returns the same instance for chaining.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.v2.team.impl.V2NIMTeamJoinActionInfoImpl;

public class V2NIMTeamJoinActionInfoBuilder {
    private String notificationId;
    private V2NIMTeamJoinActionType actionType;
    private String teamId;
    private V2NIMTeamType teamType;
    private String operatorAccountId;
    private String postscript;
    /**
     * Stays 0 when setTimestamp is never called.
     */
    private long timestamp;
    private V2NIMTeamJoinActionStatus actionStatus;
    private String serverExtension;
    /**
     * Defaults to false, which is what build passes to the impl when setRead is never called.
     */
    private boolean read;

    private V2NIMTeamJoinActionInfoBuilder() {

    }

    public static V2NIMTeamJoinActionInfoBuilder builder() {
        return new V2NIMTeamJoinActionInfoBuilder();
    }

    public V2NIMTeamJoinActionInfoBuilder setNotificationId(String notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setActionType(V2NIMTeamJoinActionType actionType) {
        this.actionType = actionType;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setTeamType(V2NIMTeamType teamType) {
        this.teamType = teamType;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setOperatorAccountId(String operatorAccountId) {
        this.operatorAccountId = operatorAccountId;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setPostscript(String postscript) {
        this.postscript = postscript;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setActionStatus(V2NIMTeamJoinActionStatus actionStatus) {
        this.actionStatus = actionStatus;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
        return this;
    }

    public V2NIMTeamJoinActionInfoBuilder setRead(boolean read) {
        this.read = read;
        return this;
    }

    /**
     * Each call creates a new impl and copies all ten fields onto it, with no checks, so missing
     * values reach the impl as null, 0 or false. Because the values are copied at this point,
     * later setter calls on this builder do not change an impl that was already returned.
     */
    public V2NIMTeamJoinActionInfo build() {
        V2NIMTeamJoinActionInfoImpl teamJoinActionInfo = new V2NIMTeamJoinActionInfoImpl();
        teamJoinActionInfo.setNotificationId(notificationId);
        teamJoinActionInfo.setActionType(actionType);
        teamJoinActionInfo.setTeamId(teamId);
        teamJoinActionInfo.setTeamType(teamType);
        teamJoinActionInfo.setOperatorAccountId(operatorAccountId);
        teamJoinActionInfo.setPostscript(postscript);
        teamJoinActionInfo.setTimestamp(timestamp);
        teamJoinActionInfo.setActionStatus(actionStatus);
        teamJoinActionInfo.setServerExtension(serverExtension);
        teamJoinActionInfo.setRead(read);
        return teamJoinActionInfo;
    }
}
