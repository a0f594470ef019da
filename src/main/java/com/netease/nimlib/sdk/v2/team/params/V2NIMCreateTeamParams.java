/*
 * Mutable set of values for creating a team: type, name, member limit, descriptive text, extension
 * data and the join, agree, invite, update and chat-ban modes. Every field starts null. isValid
 * checks only type, name and member limit, so all the mode and text fields may stay unset.
 */
package com.netease.nimlib.sdk.v2.team.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;

public class V2NIMCreateTeamParams {
    private V2NIMTeamType teamType;
    private String name;
    /**
     * Boxed so that "not set" stays distinct from a number. Because the setter takes an int, a set
     * limit can't be cleared back to null.
     */
    private Integer memberLimit;
    private String intro;
    private String announcement;
    private String avatar;
    private String serverExtension;
    private V2NIMTeamJoinMode joinMode;
    private V2NIMTeamAgreeMode agreeMode;
    private V2NIMTeamInviteMode inviteMode;
    private V2NIMTeamUpdateInfoMode updateInfoMode;
    private V2NIMTeamUpdateExtensionMode updateExtensionMode;
    private V2NIMTeamChatBannedMode chatBannedMode;

    public V2NIMTeamType getTeamType() {
        return teamType;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when setMemberLimit was never called, so a caller that unboxes the result into
     * an int must check for null first or get a NullPointerException.
     */
    public Integer getMemberLimit() {
        return memberLimit;
    }

    public String getIntro() {
        return intro;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public V2NIMTeamJoinMode getJoinMode() {
        return joinMode;
    }

    public V2NIMTeamAgreeMode getAgreeMode() {
        return agreeMode;
    }

    public V2NIMTeamInviteMode getInviteMode() {
        return inviteMode;
    }

    public V2NIMTeamUpdateInfoMode getUpdateInfoMode() {
        return updateInfoMode;
    }

    public V2NIMTeamUpdateExtensionMode getUpdateExtensionMode() {
        return updateExtensionMode;
    }

    public V2NIMTeamChatBannedMode getChatBannedMode() {
        return chatBannedMode;
    }

    public void setTeamType(V2NIMTeamType teamType) {
        this.teamType = teamType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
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
     * Checks run in this order: the type is present and not INVALID, then the member limit is
     * unset or at least 1, then the name is non-empty. TextUtils.isEmpty treats both null and ""
     * as empty, but a name of one space passes. Example: a valid type, memberLimit 0 and name "a"
     * fail at the second check. No other field affects the result.
     */
    public boolean isValid() {
        if (teamType == null
                || teamType ==V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            return false;
        }
        if (memberLimit != null && memberLimit <= 0) {
            return false;
        }
        return !TextUtils.isEmpty(name);
    }
}
