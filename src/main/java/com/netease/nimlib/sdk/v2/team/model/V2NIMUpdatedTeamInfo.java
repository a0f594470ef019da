/*
 * Describes a change to a team's profile. Every getter returns a reference type, Integer rather
 * than int for the member limit, so any of them can return null. The permission and mode settings
 * use the team enums.
 */
package com.netease.nimlib.sdk.v2.team.model;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;

/**
 * 群资料变更内容
 */
public interface V2NIMUpdatedTeamInfo {

    String getName();

    /**
     * This is a boxed Integer, so assigning a null result to an int throws NullPointerException.
     */
    Integer getMemberLimit();

    String getIntro();

    String getAnnouncement();

    String getAvatar();

    String getServerExtension();

    V2NIMTeamJoinMode getJoinMode();

    V2NIMTeamAgreeMode getAgreeMode();

    V2NIMTeamInviteMode getInviteMode();

    V2NIMTeamUpdateInfoMode getUpdateInfoMode();

    V2NIMTeamUpdateExtensionMode getUpdateExtensionMode();

    V2NIMTeamChatBannedMode getChatBannedMode();

    String getCustomerExtension();
}
