/*
 * Models one team join request, invitation or rejection of either, built from a SystemMessage by
 * fromSystemMessage. That factory maps the message type to an action type plus a normal or super
 * team type, converts the message status through V2TeamHelper, and copies ids, text, times, custom
 * info and read state into a fresh instance. It returns null for a null message, an unmapped type
 * or an unmapped status, so a caller gets either a fully set record or nothing. toString prints
 * the postscript and server extension in plain text only when plain-text logging is on, and masks
 * them otherwise.
 */
package com.netease.nimlib.v2.team.impl;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.v2.team.V2TeamHelper;

public class V2NIMTeamJoinActionInfoImpl implements V2NIMTeamJoinActionInfo {

    /**
     * Copied from the message's server id and shown in toString.
     */
    private String notificationId;
    private V2NIMTeamJoinActionType actionType;
    private String teamId;
    private V2NIMTeamType teamType;
    private String operatorAccountId;
    /**
     * Holds the system message content, free text entered by the requester or inviter.
     */
    private String postscript;
    private long timestamp;
    private V2NIMTeamJoinActionStatus actionStatus;
    private String serverExtension;
    /**
     * Stored as the inverse of the message's unread flag.
     */
    private boolean read;
    private long notificationTime;

    @Override
    public V2NIMTeamJoinActionType getActionType() {
        return actionType;
    }

    @Override
    public String getTeamId() {
        return teamId;
    }

    @Override
    public V2NIMTeamType getTeamType() {
        return teamType;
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
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public V2NIMTeamJoinActionStatus getActionStatus() {
        return actionStatus;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    public void setActionType(V2NIMTeamJoinActionType actionType) {
        this.actionType = actionType;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamType(V2NIMTeamType teamType) {
        this.teamType = teamType;
    }

    public void setOperatorAccountId(String operatorAccountId) {
        this.operatorAccountId = operatorAccountId;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setActionStatus(V2NIMTeamJoinActionStatus actionStatus) {
        this.actionStatus = actionStatus;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setNotificationTime(long notificationTime) {
        this.notificationTime = notificationTime;
    }

    @Override
    public String toString() {
        // Only with plain-text logging on are postscript and serverExtension printed as they are.
        if (Logger.isPlainTextLogEnabled()) {
            return "V2NIMTeamJoinActionInfo{" +
                    "notificationId='" + notificationId + '\'' +
                    ", actionType=" + actionType +
                    ", teamId='" + teamId + '\'' +
                    ", teamType=" + teamType +
                    ", operatorAccountId='" + operatorAccountId + '\'' +
                    ", postscript='" + postscript + '\'' +
                    ", timestamp=" + timestamp +
                    ", actionStatus=" + actionStatus +
                    ", serverExtension='" + serverExtension + '\'' +
                    '}';
        } else {
            // Otherwise those two user-supplied strings pass through PrivacyUtil.mask, while ids,
            // types, timestamp and status stay readable.
            return "V2NIMTeamJoinActionInfo{" +
                    "notificationId='" + notificationId + '\'' +
                    ", actionType=" + actionType +
                    ", teamId='" + teamId + '\'' +
                    ", teamType=" + teamType +
                    ", operatorAccountId='" + operatorAccountId + '\'' +
                    ", postscript='" + PrivacyUtil.mask(postscript) + '\'' +
                    ", timestamp=" + timestamp +
                    ", actionStatus=" + actionStatus +
                    ", serverExtension='" + PrivacyUtil.mask(serverExtension) + '\'' +
                    '}';
        }
    }

    /**
     * Returns null when msg is null, before the message type is read.
     */
    public static V2NIMTeamJoinActionInfoImpl fromSystemMessage(SystemMessage msg) {
        if (msg == null) {
            return null;
        }
        V2NIMTeamJoinActionType actionType;
        V2NIMTeamType teamType;
        // Four normal-team types and four super-team types map onto the same four action kinds.
        // For example, TeamInvite gives INVITATION with team type NORMAL, and SuperTeamInvite
        // gives INVITATION with team type SUPER.
        switch (msg.getType()) {
            case ApplyJoinTeam:
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                break;
            case RejectTeamApply:
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                break;
            case TeamInvite:
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                break;
            case DeclineTeamInvite:
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                break;
            case SuperTeamApply:
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                break;
            case SuperTeamApplyReject:
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                break;
            case SuperTeamInvite:
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                break;
            case SuperTeamInviteReject:
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                break;
            // Any other system message type is not a join action; both values stay null, so the
            // check below returns null.
            default:
                actionType = null;
                teamType = null;
                break;
        }
        if (actionType == null) {
            return null;
        }
        // A status the helper cannot map also drops the message, so a returned info never has a
        // null actionType or actionStatus.
        V2NIMTeamJoinActionStatus actionStatus = V2TeamHelper.toTeamJoinActionStatus(msg.getStatus());
        if (actionStatus == null) {
            return null;
        }
        V2NIMTeamJoinActionInfoImpl info = new V2NIMTeamJoinActionInfoImpl();
        info.setNotificationId(msg.getMessageServerId());
        info.setActionType(actionType);
        // The target id of the team system message is used as the team id.
        info.setTeamId(msg.getTargetId());
        info.setTeamType(teamType);
        // The sender of the message is recorded as the operator.
        info.setOperatorAccountId(msg.getFromAccount());
        info.setPostscript(msg.getContent());
        info.setTimestamp(msg.getTime());
        info.setNotificationTime(msg.getMessageId());
        info.setActionStatus(actionStatus);
        info.setServerExtension(msg.getCustomInfo());
        // Read means the message is not flagged unread, so a message with isUnread() true gives
        // read false.
        info.setRead(!msg.isUnread());
        return info;
    }
}
