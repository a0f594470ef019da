/*
 * Team member model built from either of two internal member records. fromTeamMember maps a
 * TeamMemberData and tags it as a normal team, and fromSuperTeamMember maps a SuperTeamMemberInfo
 * and tags it as a super team. Both copy the same set of fields through the setters, look the role
 * up by its numeric value, and return null for null input. The getters then serve the member
 * interface; bits is stored and printed but has no getter here. toString leaves out the nickname
 * and server extension unless detail logging is on.
 */
package com.netease.nimlib.v2.team.impl;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.team.TeamMemberData;
import com.netease.nimlib.util.JsonUtils;

import java.util.List;

public class V2NIMTeamMemberConverter implements V2NIMTeamMember {

    private String teamId;

    private V2NIMTeamType teamType;

    private String accountId;

    private V2NIMTeamMemberRole memberRole;

    /**
     * Null only on a fresh instance, because setTeamNick never stores null.
     */
    private String teamNick;

    private String serverExtension;

    private long joinTime;

    private long updateTime;

    private String invitorAccountId;

    private boolean inTeam;

    private boolean chatBanned;

    private List<String> followAccountIds;

    private long bits;

    @Override
    public String getTeamId() {
        return teamId;
    }

    @Override
    public V2NIMTeamType getTeamType() {
        return teamType;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public V2NIMTeamMemberRole getMemberRole() {
        return memberRole;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getInvitorAccountId() {
        return invitorAccountId;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    @Override
    public boolean isChatBanned() {
        return chatBanned;
    }

    @Override
    public List<String> getFollowAccountIds() {
        return followAccountIds;
    }

    public void setFollowAccountIds(List<String> followAccountIds) {
        this.followAccountIds = followAccountIds;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamType(V2NIMTeamType teamType) {
        this.teamType = teamType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMemberRole(V2NIMTeamMemberRole memberRole) {
        this.memberRole = memberRole;
    }

    /**
     * Turns null into an empty string, so a member with no nickname reads as "" after either
     * factory.
     */
    public void setTeamNick(String teamNick) {
        if (teamNick == null) {
            this.teamNick = "";
        } else {
            this.teamNick = teamNick;
        }
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setInvitorAccountId(String invitorAccountId) {
        this.invitorAccountId = invitorAccountId;
    }

    public void setInTeam(boolean isInTeam) {
        this.inTeam = isInTeam;
    }

    public void setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
    }

    public void setBits(long bits) {
        this.bits = bits;
    }

    @Override
    public String toString() {
        // Fields are appended in a fixed order, and the optional pair comes just before the
        // closing brace.
        final StringBuilder sb = new StringBuilder("V2NIMTeamMember{");
        sb.append("teamId='").append(teamId).append('\'');
        sb.append(", teamType=").append(teamType);
        sb.append(", accountId='").append(accountId).append('\'');
        sb.append(", memberRole=").append(memberRole);
        sb.append(", joinTime=").append(joinTime);
        sb.append(", updateTime=").append(updateTime);
        sb.append(", invitorAccountId='").append(invitorAccountId).append('\'');
        sb.append(", inTeam=").append(inTeam);
        sb.append(", chatBanned=").append(chatBanned);
        sb.append(", bits=").append(bits);
        sb.append(", followAccountIds=").append(followAccountIds);
        // Checked on every call, so the same object can print with or without these two fields,
        // depending on the logging setting at that moment.
        if (Logger.isDetailLogEnabled()) {
            sb.append(", teamNick='").append(teamNick).append('\'');
            sb.append(", serverExtension='").append(serverExtension).append('\'');
        }
        sb.append('}');
        return sb.toString();
    }

    public static V2NIMTeamMemberConverter fromTeamMember(TeamMemberData data) {
        // Null input gives null rather than an empty member, so callers must check the result.
        if (data == null) {
            return null;
        }
        V2NIMTeamMemberConverter v2NIMTeamMemberConverter = new V2NIMTeamMemberConverter();
        v2NIMTeamMemberConverter.setTeamId(data.getTid());
        v2NIMTeamMemberConverter.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
        v2NIMTeamMemberConverter.setAccountId(data.getAccount());
        // A null member type falls back to the numeric value 0 before the lookup; which role that
        // value becomes is decided by V2NIMTeamMemberRole.typeOfValue.
        v2NIMTeamMemberConverter.setMemberRole(V2NIMTeamMemberRole.typeOfValue(data.getType() != null ?
                data.getType().getValue() : 0));
        // Going through setTeamNick turns a null nickname into an empty string.
        v2NIMTeamMemberConverter.setTeamNick(data.getTeamNick());
        v2NIMTeamMemberConverter.setServerExtension(data.getExtensionString());
        v2NIMTeamMemberConverter.setJoinTime(data.getJoinTime());
        v2NIMTeamMemberConverter.setUpdateTime(data.getUpdateTime());
        v2NIMTeamMemberConverter.setInvitorAccountId(data.getInvitorAccid());
        v2NIMTeamMemberConverter.setInTeam(data.isInTeam());
        // The record's mute flag becomes chatBanned.
        v2NIMTeamMemberConverter.setChatBanned(data.isMute());
        v2NIMTeamMemberConverter.setBits(data.getBits());
        // The record's follow ids are converted by JsonUtils.toStringList, and the resulting list
        // is stored as followAccountIds.
        v2NIMTeamMemberConverter.setFollowAccountIds(JsonUtils.toStringList(data.getFollowAccountIds()));
        return v2NIMTeamMemberConverter;
    }


    public static V2NIMTeamMemberConverter fromSuperTeamMember(SuperTeamMemberInfo data) {
        if (data == null) {
            return null;
        }
        V2NIMTeamMemberConverter v2NIMTeamMemberConverter = new V2NIMTeamMemberConverter();
        v2NIMTeamMemberConverter.setTeamId(data.getTid());
        // Differs from fromTeamMember only in this team type tag and in reading the extension
        // through getExtension instead of getExtensionString.
        v2NIMTeamMemberConverter.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER);
        v2NIMTeamMemberConverter.setAccountId(data.getAccount());
        v2NIMTeamMemberConverter.setMemberRole(V2NIMTeamMemberRole.typeOfValue(data.getType() != null ?
                data.getType().getValue() : 0));
        v2NIMTeamMemberConverter.setTeamNick(data.getTeamNick());
        v2NIMTeamMemberConverter.setServerExtension(data.getExtension());
        v2NIMTeamMemberConverter.setJoinTime(data.getJoinTime());
        v2NIMTeamMemberConverter.setUpdateTime(data.getUpdateTime());
        v2NIMTeamMemberConverter.setInvitorAccountId(data.getInvitorAccid());
        v2NIMTeamMemberConverter.setInTeam(data.isInTeam());
        v2NIMTeamMemberConverter.setChatBanned(data.isMute());
        v2NIMTeamMemberConverter.setBits(data.getBits());
        v2NIMTeamMemberConverter.setFollowAccountIds(JsonUtils.toStringList(data.getFollowAccountIds()));
        return v2NIMTeamMemberConverter;
    }
}
