/*
 * Turns team parameter objects into Property packets keyed by numeric field tags, for creating a
 * team, carrying an antispam config, updating team info and updating one's own member info. Each
 * static method returns null when a required input is missing, and otherwise returns a fresh
 * Property. The create and update builders use the same tags for name, member limit, intro,
 * announcement, avatar, server extension and the mode enums. Each mode is written as its
 * getValue() integer. The optional member limit and modes are written only when non-null, while
 * the string fields are put every time.
 */
package com.netease.nimlib.v2.team;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams;

public class TeamPacketBuilder {

    /**
     * Builds the create-team packet, and a null params yields null rather than an empty packet.
     * Unlike updateTeamInfoPacket, it also writes the chat-banned mode under tag 101.
     */
    public static Property createTeamPacket(V2NIMCreateTeamParams params) {
        if (params == null) {
            return null;
        }
        Property packetReader = new Property();
        // Super teams leave the team type field out
        if (params.getTeamType() != V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            // Any team type other than super is sent as the normal type's value, not as the value
            // of params.getTeamType().
            packetReader.put(4, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL.getValue());
        }
        packetReader.put(3, params.getName());
        // The member limit is boxed, so null means not set and the tag is left out rather than
        // written with a default.
        if (params.getMemberLimit() != null) {
            packetReader.put(6, params.getMemberLimit());
        }
        // Intro, announcement, avatar and server extension are put without a null check; the
        // caller's values go straight into the packet.
        packetReader.put(14, params.getIntro());
        packetReader.put(15, params.getAnnouncement());
        packetReader.put(20, params.getAvatar());
        packetReader.put(18, params.getServerExtension());
        if (params.getJoinMode() != null) {
            packetReader.put(16, params.getJoinMode().getValue());
        }
        if (params.getAgreeMode() != null) {
            packetReader.put(21, params.getAgreeMode().getValue());
        }
        if (params.getInviteMode() != null) {
            packetReader.put(22, params.getInviteMode().getValue());
        }
        if (params.getUpdateInfoMode() != null) {
            packetReader.put(23, params.getUpdateInfoMode().getValue());
        }
        if (params.getUpdateExtensionMode() != null) {
            packetReader.put(24, params.getUpdateExtensionMode().getValue());
        }
        if (params.getChatBannedMode() != null) {
            packetReader.put(101, params.getChatBannedMode().getValue());
        }
        return packetReader;
    }

    /**
     * Wraps only the antispam business id under tag 1. A null config gives null, not an empty
     * packet.
     */
    public static Property antispamConfigPacket(V2NIMAntispamConfig config) {
        if (config == null) {
            return null;
        }
        Property packetReader = new Property();
        packetReader.put(1, config.getAntispamBusinessId());
        return packetReader;
    }

    /**
     * Builds the update packet, with tag 1 carrying the team id. A null or empty teamId (per
     * TextUtils.isEmpty), a null teamType or a null params each return null. teamType is only
     * checked here and is not written, and the chat-banned mode is not part of this packet.
     */
    public static Property updateTeamInfoPacket(String teamId, V2NIMTeamType teamType, V2NIMUpdateTeamInfoParams params) {
        if (TextUtils.isEmpty(teamId)) {
            return null;
        }
        if (teamType == null) {
            return null;
        }
        if (params == null) {
            return null;
        }
        Property packetReader = new Property();
        packetReader.put(1, teamId);
        packetReader.put(3, params.getName());
        if (params.getMemberLimit() != null) {
            packetReader.put(6, params.getMemberLimit());
        }
        packetReader.put(14, params.getIntro());
        packetReader.put(15, params.getAnnouncement());
        packetReader.put(20, params.getAvatar());
        packetReader.put(18, params.getServerExtension());
        if (params.getJoinMode() != null) {
            packetReader.put(16, params.getJoinMode().getValue());
        }
        if (params.getAgreeMode() != null) {
            packetReader.put(21, params.getAgreeMode().getValue());
        }
        if (params.getInviteMode() != null) {
            packetReader.put(22, params.getInviteMode().getValue());
        }
        if (params.getUpdateInfoMode() != null) {
            packetReader.put(23, params.getUpdateInfoMode().getValue());
        }
        if (params.getUpdateExtensionMode() != null) {
            packetReader.put(24, params.getUpdateExtensionMode().getValue());
        }
        return packetReader;
    }

    /**
     * Writes the team id, team nick, server extension and selfExtension under tags 1, 5, 12 and 3.
     * The super and non-super branches put the same tags with the same values, so teamType does
     * not change the result. Only a null params returns null; teamId is not checked.
     */
    public static Property updateSelfMemberInfoPacket(String teamId, V2NIMTeamType teamType,
                                                          V2NIMUpdateSelfMemberInfoParams params,
                                                          String selfExtension) {
        if (params == null) {
            return null;
        }
        Property packetReader = new Property();
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            packetReader.put(1, teamId);
            packetReader.put(5, params.getTeamNick());
            packetReader.put(12, params.getServerExtension());
            packetReader.put(3, selfExtension);
        } else {
            packetReader.put(1, teamId);
            packetReader.put(5, params.getTeamNick());
            packetReader.put(12, params.getServerExtension());
            packetReader.put(3, selfExtension);
        }
        return packetReader;
    }
}
