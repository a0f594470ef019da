/*
 * Mutable V2NIMTeam model filled from one of two local team records. fromTeam copies a TeamData
 * into a normal-type team, and fromSuperTeam copies a SuperTeamInfo into a super-type team, field
 * by field through the public setters. Both factories map the record's verify, invite, update and
 * mute settings onto the V2 mode enums through typeOfValue, passing 0 when the source setting is
 * null. Both set isTeamEffective only when the record's effective flag equals 1. toString picks
 * between a full dump and one without the free-text fields, depending on Logger's detail-log
 * switch.
 */
package com.netease.nimlib.v2.team.impl;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.team.TeamData;

public class TeamImpl implements V2NIMTeam {

    private String teamId;
    /**
     * Fixed by the factory that built the instance: normal for fromTeam and super for
     * fromSuperTeam, never read from the record itself.
     */
    private V2NIMTeamType teamType;
    private String name;
    private String ownerAccountId;
    /**
     * Copied as-is from the source record; nothing here checks it against memberCount.
     */
    private int memberLimit;
    private int memberCount;
    private long createTime;
    private long updateTime;
    private String intro;
    private String announcement;
    private String avatar;
    /**
     * The factories fill this from the record's getExtension().
     */
    private String serverExtension;
    /**
     * The factories fill this from the record's getExtServer(), the counterpart of
     * serverExtension.
     */
    private String customerExtension;
    private V2NIMTeamJoinMode joinMode;
    private V2NIMTeamAgreeMode agreeMode;
    private V2NIMTeamInviteMode inviteMode;
    private V2NIMTeamUpdateInfoMode updateInfoMode;
    private V2NIMTeamUpdateExtensionMode updateExtensionMode;
    private V2NIMTeamChatBannedMode chatBannedMode;

    /**
     * Mirrors the source record's isMyTeam().
     */
    private boolean isValidTeam;
    /**
     * True only when the source effective flag is exactly 1; any other value gives false.
     */
    private boolean isTeamEffective;

    @Override
    public String getTeamId() {
        return teamId;
    }

    @Override
    public V2NIMTeamType getTeamType() {
        return teamType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getOwnerAccountId() {
        return ownerAccountId;
    }

    @Override
    public int getMemberLimit() {
        return memberLimit;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getIntro() {
        return intro;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String getCustomerExtension() {
        return customerExtension;
    }

    @Override
    public V2NIMTeamJoinMode getJoinMode() {
        return joinMode;
    }

    @Override
    public V2NIMTeamAgreeMode getAgreeMode() {
        return agreeMode;
    }

    @Override
    public V2NIMTeamInviteMode getInviteMode() {
        return inviteMode;
    }

    @Override
    public V2NIMTeamUpdateInfoMode getUpdateInfoMode() {
        return updateInfoMode;
    }

    @Override
    public V2NIMTeamUpdateExtensionMode getUpdateExtensionMode() {
        return updateExtensionMode;
    }

    @Override
    public V2NIMTeamChatBannedMode getChatBannedMode() {
        return chatBannedMode;
    }

    /**
     * Returns the value stored by setValidTeam. No lookup is made at call time, so it reflects the
     * record at conversion.
     */
    @Override
    public boolean isValidTeam() {
        return isValidTeam;
    }

    @Override
    public boolean isTeamEffective() {
        return isTeamEffective;
    }

    /**
     * None of the setters validates its argument; a later call simply overwrites the earlier
     * value, and the factories call each one once on a fresh instance.
     */
    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamType(V2NIMTeamType teamType) {
        this.teamType = teamType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerAccountId(String ownerAccountId) {
        this.ownerAccountId = ownerAccountId;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setCustomerExtension(String customerExtension) {
        this.customerExtension = customerExtension;
    }

    public void setJoinMode(V2NIMTeamJoinMode joinMode) {
        this.joinMode = joinMode;
    }

    public void setAgreeMode(V2NIMTeamAgreeMode agreeMode) {
        this.agreeMode = agreeMode;
    }

    public void setInviteMode(V2NIMTeamInviteMode inviteMode) {
        this.inviteMode = inviteMode;
    }

    public void setUpdateInfoMode(V2NIMTeamUpdateInfoMode updateInfoMode) {
        this.updateInfoMode = updateInfoMode;
    }

    public void setUpdateExtensionMode(V2NIMTeamUpdateExtensionMode updateExtensionMode) {
        this.updateExtensionMode = updateExtensionMode;
    }

    public void setChatBannedMode(V2NIMTeamChatBannedMode chatBannedMode) {
        this.chatBannedMode = chatBannedMode;
    }

    /**
     * The setter names drop the "is" prefix while the fields and getters keep it.
     */
    public void setValidTeam(boolean validTeam) {
        isValidTeam = validTeam;
    }

    public void setTeamEffective(boolean teamEffective) {
        isTeamEffective = teamEffective;
    }

    @Override
    public String toString() {
        // With detail logging on, every field is printed, including name, intro, announcement,
        // avatar and both extensions.
        if (Logger.isDetailLogEnabled()) {
            return "V2NIMTeamImpl{" +
                    "teamId='" + teamId + '\'' +
                    ", teamType=" + teamType +
                    ", name='" + name + '\'' +
                    ", ownerAccountId='" + ownerAccountId + '\'' +
                    ", memberLimit=" + memberLimit +
                    ", memberCount=" + memberCount +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    ", intro='" + intro + '\'' +
                    ", announcement='" + announcement + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", serverExtension='" + serverExtension + '\'' +
                    ", customerExtension='" + customerExtension + '\'' +
                    ", joinMode=" + joinMode +
                    ", agreeMode=" + agreeMode +
                    ", inviteMode=" + inviteMode +
                    ", updateInfoMode=" + updateInfoMode +
                    ", updateExtensionMode=" + updateExtensionMode +
                    ", chatBannedMode=" + chatBannedMode +
                    ", isValidTeam=" + isValidTeam +
                    ", isTeamEffective=" + isTeamEffective +
                    '}';
        } else {
            // Reduced form: ids, type, counts, times, modes and flags only, so a log line carries
            // no team name, intro, announcement, avatar or extension text.
            return "V2NIMTeamImpl{" +
                    "teamId='" + teamId + '\'' +
                    ", teamType=" + teamType +
                    ", ownerAccountId='" + ownerAccountId + '\'' +
                    ", memberLimit=" + memberLimit +
                    ", memberCount=" + memberCount +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    ", joinMode=" + joinMode +
                    ", agreeMode=" + agreeMode +
                    ", inviteMode=" + inviteMode +
                    ", updateInfoMode=" + updateInfoMode +
                    ", updateExtensionMode=" + updateExtensionMode +
                    ", chatBannedMode=" + chatBannedMode +
                    ", isValidTeam=" + isValidTeam +
                    ", isTeamEffective=" + isTeamEffective +
                    '}';
        }
    }

    /**
     * Returns null for a null record, and otherwise builds a new instance on every call, so
     * changing the result does not touch the TeamData.
     */
    public static TeamImpl fromTeam(TeamData teamData) {
        if (teamData == null) {
            return null;
        }

        TeamImpl team = new TeamImpl();
        team.setTeamId(teamData.getId());
        // A team built from TeamData is always labelled normal, whatever the record holds.
        team.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
        team.setName(teamData.getName());
        team.setOwnerAccountId(teamData.getCreator());
        team.setMemberLimit(teamData.getMemberLimit());
        team.setMemberCount(teamData.getMemberCount());
        team.setCreateTime(teamData.getCreateTime());
        // The update time comes from the record's last-update time.
        team.setUpdateTime(teamData.getLastUpdateTime());
        team.setIntro(teamData.getIntroduce());
        team.setAnnouncement(teamData.getAnnouncement());
        // The record's icon becomes the avatar.
        team.setAvatar(teamData.getIcon());
        team.setServerExtension(teamData.getExtension());
        team.setCustomerExtension(teamData.getExtServer());
        // Each mode follows the same pattern: take the record's enum value, or 0 if that enum is
        // null, and let typeOfValue pick the V2 constant. For example, a null getVerifyType()
        // passes 0, so joinMode becomes whatever typeOfValue(0) returns.
        team.setJoinMode(V2NIMTeamJoinMode.typeOfValue(teamData.getVerifyType() != null ? teamData.getVerifyType().getValue() : 0));
        // The agree mode is read from the record's be-invite mode, while inviteMode on the next
        // line reads getTeamInviteMode().
        team.setAgreeMode(V2NIMTeamAgreeMode.typeOfValue(teamData.getTeamBeInviteMode() != null ? teamData.getTeamBeInviteMode().getValue() : 0));
        team.setInviteMode(V2NIMTeamInviteMode.typeOfValue(teamData.getTeamInviteMode() != null ? teamData.getTeamInviteMode().getValue() : 0));
        // The update-info mode comes from the record's team update mode, and the update-extension
        // mode from its extension update mode.
        team.setUpdateInfoMode(V2NIMTeamUpdateInfoMode.typeOfValue(teamData.getTeamUpdateMode() != null ? teamData.getTeamUpdateMode().getValue() : 0));
        team.setUpdateExtensionMode(V2NIMTeamUpdateExtensionMode.typeOfValue(teamData.getTeamExtensionUpdateMode() != null ? teamData.getTeamExtensionUpdateMode().getValue() : 0));
        // The chat-banned mode is taken from the record's mute mode.
        team.setChatBannedMode(V2NIMTeamChatBannedMode.typeOfValue(teamData.getMuteMode() != null ? teamData.getMuteMode().getValue() : 0));
        team.setValidTeam(teamData.isMyTeam());
        // For example, an effective flag of 1 gives true, and 0 gives false.
        team.setTeamEffective(teamData.getEffectiveFlag() == 1);
        return team;
    }

    /**
     * Counterpart of fromTeam for SuperTeamInfo: same field sources, same null-to-0 mode fallback
     * and same effective-flag test. It differs only in the fixed super team type.
     */
    public static TeamImpl fromSuperTeam(SuperTeamInfo superTeamInfo) {
        if (superTeamInfo == null) {
            return null;
        }

        TeamImpl team = new TeamImpl();
        team.setTeamId(superTeamInfo.getId());
        // A team built from SuperTeamInfo is always labelled super.
        team.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER);
        team.setName(superTeamInfo.getName());
        team.setOwnerAccountId(superTeamInfo.getCreator());
        team.setMemberLimit(superTeamInfo.getMemberLimit());
        team.setMemberCount(superTeamInfo.getMemberCount());
        team.setCreateTime(superTeamInfo.getCreateTime());
        team.setUpdateTime(superTeamInfo.getLastUpdateTime());
        team.setIntro(superTeamInfo.getIntroduce());
        team.setAnnouncement(superTeamInfo.getAnnouncement());
        team.setAvatar(superTeamInfo.getIcon());
        team.setServerExtension(superTeamInfo.getExtension());
        team.setCustomerExtension(superTeamInfo.getExtServer());
        // As in fromTeam, a missing source mode is passed to typeOfValue as 0.
        team.setJoinMode(V2NIMTeamJoinMode.typeOfValue(superTeamInfo.getVerifyType() != null ? superTeamInfo.getVerifyType().getValue() : 0));
        team.setAgreeMode(V2NIMTeamAgreeMode.typeOfValue(superTeamInfo.getTeamBeInviteMode() != null ? superTeamInfo.getTeamBeInviteMode().getValue() : 0));
        team.setInviteMode(V2NIMTeamInviteMode.typeOfValue(superTeamInfo.getTeamInviteMode() != null ? superTeamInfo.getTeamInviteMode().getValue() : 0));
        team.setUpdateInfoMode(V2NIMTeamUpdateInfoMode.typeOfValue(superTeamInfo.getTeamUpdateMode() != null ? superTeamInfo.getTeamUpdateMode().getValue() : 0));
        team.setUpdateExtensionMode(V2NIMTeamUpdateExtensionMode.typeOfValue(superTeamInfo.getTeamExtensionUpdateMode() != null ? superTeamInfo.getTeamExtensionUpdateMode().getValue() : 0));
        team.setChatBannedMode(V2NIMTeamChatBannedMode.typeOfValue(superTeamInfo.getMuteMode() != null ? superTeamInfo.getMuteMode().getValue() : 0));
        team.setValidTeam(superTeamInfo.isMyTeam());
        team.setTeamEffective(superTeamInfo.getEffectiveFlag() == 1);
        return team;
    }
}
