/*
 * Collects the team settings a caller wants to change, one setter per field, and exposes them
 * through the updated-team-info getters. Every field starts as null, so a getter that returns null
 * means that field was either never set or was set to null. Setters store values as given, with no
 * checks, and they may be called in any order. Only the fields a caller sets carry values; all the
 * others stay null.
 */
package com.netease.nimlib.v2.team.impl;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMUpdatedTeamInfo;

public class UpdatedTeamInfoBuilder implements V2NIMUpdatedTeamInfo {

    private String name;

    /**
     * Boxed so that null can mean no limit was given, where a primitive int would default to 0.
     */
    private Integer memberLimit;

    private String intro;

    private String announcement;

    private String avatar;

    /**
     * Separate from customerExtension; both strings are stored and returned unchanged, and neither
     * is parsed here.
     */
    private String serverExtension;

    /**
     * Each mode field holds an enum reference; null leaves that mode unset.
     */
    private V2NIMTeamJoinMode joinMode;

    private V2NIMTeamAgreeMode agreeMode;
    
    private V2NIMTeamInviteMode inviteMode;

    private V2NIMTeamUpdateInfoMode updateInfoMode;

    private V2NIMTeamUpdateExtensionMode updateExtensionMode;

    private V2NIMTeamChatBannedMode chatBannedMode;

    private String customerExtension;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Integer getMemberLimit() {
        return memberLimit;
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

    @Override
    public String getCustomerExtension() {
        return customerExtension;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes a primitive that is autoboxed into the Integer field, so once a limit is set, this
     * setter cannot clear it back to null.
     */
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

    public void setCustomerExtension(String customerExtension) {
        this.customerExtension = customerExtension;
    }
}
