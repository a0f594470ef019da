/*
 * A mutable team record used both for rows of the local team table and for team info in the
 * server's tagged property maps. fromProperty starts from default values and applies update.
 * update overwrites only the fields whose tag is present, so the same method handles full info and
 * partial change notices applied to a stored team. Enum fields are stored as enums but set from
 * ints through each enum's typeOfValue. Several getters are aliases for the Team interface: member
 * limit reads level, effective flag reads the valid flag, and last update time reads the time tag.
 */
package com.netease.nimlib.team;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料：本地群表（team）的一行，也由服务器群信息（{@link Property}）解析而来。
 * <p>
 * 群信息的字段号：1 群 ID，3 群名，4 类型，5 群主，6 人数上限，7 配置，8 群有效，9 成员数，10 成员列表时间戳，
 * 11 创建时间，12 更新时间戳，13 自己在群中，14 介绍，15 公告，16 加入方式，18 扩展，19 服务器扩展，20 头像，
 * 21 被邀请同意方式，22 邀请方式，23 资料修改方式，24 扩展修改方式，101 禁言方式（与 TeamPacketBuilder 一致）。
 */
public class TeamData implements Team {

    /**
     * These numbers are the keys update looks up in a Property. Changing one changes which server
     * field fills which member.
     */
    private static final int TAG_ID = 1;
    private static final int TAG_NAME = 3;
    private static final int TAG_TYPE = 4;
    private static final int TAG_CREATOR = 5;
    private static final int TAG_LEVEL = 6;
    private static final int TAG_CONFIG = 7;
    private static final int TAG_VALID = 8;
    private static final int TAG_MEMBER_COUNT = 9;
    private static final int TAG_MEMBER_TT = 10;
    private static final int TAG_CREATE_TIME = 11;
    private static final int TAG_TIMETAG = 12;
    private static final int TAG_MEMBER_FLAG = 13;
    private static final int TAG_INTRO = 14;
    private static final int TAG_ANNOUNCEMENT = 15;
    private static final int TAG_JOIN_MODE = 16;
    private static final int TAG_EXTENSION = 18;
    private static final int TAG_EXT_SERVER = 19;
    private static final int TAG_ICON = 20;
    private static final int TAG_BE_INVITE_MODE = 21;
    private static final int TAG_INVITE_MODE = 22;
    private static final int TAG_UPDATE_INFO_MODE = 23;
    private static final int TAG_UPDATE_EXT_MODE = 24;
    private static final int TAG_MUTE_MODE = 101;

    private String id;
    private String name;
    private String creator;
    /**
     * These defaults remain for any field absent from the property a team was built from. type
     * defaults to Advanced, join mode to free, chat-banned mode to unbanned, and the other four
     * modes to whatever typeOfValue(0) returns.
     */
    private TeamTypeEnum type = TeamTypeEnum.Advanced;
    private int level;
    private int validFlag;
    private int memberCount;
    private long memberTimeTag;
    private String introduce;
    private String announcement;
    private String config;
    private long timeTag;
    private String extension;
    private long createTime;
    private V2NIMTeamJoinMode verifyType = V2NIMTeamJoinMode.V2NIM_TEAM_JOIN_MODE_FREE;
    private int memberFlag;
    private String extServer;
    /**
     * update reads no tag for bits, so this field is filled only from the table's bits column or
     * through setBits and setMemberBits.
     */
    private long bits;
    private String icon;
    private V2NIMTeamAgreeMode beInviteMode = V2NIMTeamAgreeMode.typeOfValue(0);
    private V2NIMTeamInviteMode inviteMode = V2NIMTeamInviteMode.typeOfValue(0);
    private V2NIMTeamUpdateInfoMode updateMode = V2NIMTeamUpdateInfoMode.typeOfValue(0);
    private V2NIMTeamUpdateExtensionMode extensionUpdateMode = V2NIMTeamUpdateExtensionMode.typeOfValue(0);
    private V2NIMTeamChatBannedMode muteMode = V2NIMTeamChatBannedMode.V2NIM_TEAM_CHAT_BANNED_MODE_UNBAN;

    /**
     * 由服务器群信息解析；信息中没有的字段保持默认值
     */
    public static TeamData fromProperty(Property property) {
        // A null property leaves every field at its default, because update returns early on null.
        TeamData team = new TeamData();
        team.update(property);
        return team;
    }

    /**
     * 同 fromProperty
     */
    public static TeamData fromInfo(Property property) {
        return fromProperty(property);
    }

    public static List<TeamData> fromPropertyList(List<Property> properties) {
        // A null list gives an empty list. Otherwise each property becomes its own TeamData, in
        // input order.
        List<TeamData> list = new ArrayList<>();
        if (properties != null) {
            for (Property property : properties) {
                list.add(fromProperty(property));
            }
        }
        return list;
    }

    /**
     * 把自己在该群的消息提醒位写入群资料
     */
    public static void setMemberBits(TeamData team, long bits) {
        // A null team is ignored.
        if (team != null) {
            team.setBits(bits);
        }
    }

    /**
     * 用群信息中带有的字段覆盖本地值（通知和部分更新只带变化的字段）
     */
    public void update(Property p) {
        // With nothing to apply, the team is left unchanged.
        if (p == null) {
            return;
        }
        // Each line checks presence before reading. For example, a notice carrying only tags 3 and
        // 12 changes only name and time tag, and a present tag overwrites the field with whatever
        // value it carries.
        if (p.has(TAG_ID)) id = p.getString(TAG_ID);
        if (p.has(TAG_NAME)) name = p.getString(TAG_NAME);
        if (p.has(TAG_TYPE)) type = TeamTypeEnum.typeOfValue(p.getInteger(TAG_TYPE));
        if (p.has(TAG_CREATOR)) creator = p.getString(TAG_CREATOR);
        if (p.has(TAG_LEVEL)) level = p.getInteger(TAG_LEVEL);
        if (p.has(TAG_CONFIG)) config = p.getString(TAG_CONFIG);
        if (p.has(TAG_VALID)) validFlag = p.getInteger(TAG_VALID);
        if (p.has(TAG_MEMBER_COUNT)) memberCount = p.getInteger(TAG_MEMBER_COUNT);
        if (p.has(TAG_MEMBER_TT)) memberTimeTag = p.getLong(TAG_MEMBER_TT);
        if (p.has(TAG_CREATE_TIME)) createTime = p.getLong(TAG_CREATE_TIME);
        if (p.has(TAG_TIMETAG)) timeTag = p.getLong(TAG_TIMETAG);
        if (p.has(TAG_MEMBER_FLAG)) memberFlag = p.getInteger(TAG_MEMBER_FLAG);
        if (p.has(TAG_INTRO)) introduce = p.getString(TAG_INTRO);
        if (p.has(TAG_ANNOUNCEMENT)) announcement = p.getString(TAG_ANNOUNCEMENT);
        // Mode tags go through the int setters, so each field's enum mapping lives in one place.
        if (p.has(TAG_JOIN_MODE)) setVerifyType(p.getInteger(TAG_JOIN_MODE));
        if (p.has(TAG_EXTENSION)) extension = p.getString(TAG_EXTENSION);
        if (p.has(TAG_EXT_SERVER)) extServer = p.getString(TAG_EXT_SERVER);
        if (p.has(TAG_ICON)) icon = p.getString(TAG_ICON);
        if (p.has(TAG_BE_INVITE_MODE)) setBeInviteMode(p.getInteger(TAG_BE_INVITE_MODE));
        if (p.has(TAG_INVITE_MODE)) setInviteMode(p.getInteger(TAG_INVITE_MODE));
        if (p.has(TAG_UPDATE_INFO_MODE)) setUpdateMode(p.getInteger(TAG_UPDATE_INFO_MODE));
        if (p.has(TAG_UPDATE_EXT_MODE)) setExtensionUpdateMode(p.getInteger(TAG_UPDATE_EXT_MODE));
        if (p.has(TAG_MUTE_MODE)) setMuteType(p.getInteger(TAG_MUTE_MODE));
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public TeamTypeEnum getType() {
        return type;
    }

    public void setType(int type) {
        // Takes the stored int form, since both the type column and tag 4 arrive as ints.
        this.type = TeamTypeEnum.typeOfValue(type);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 人数上限即群等级
     */
    public int getMemberLimit() {
        return level;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }

    /**
     * 群是否有效（未解散）：1 有效
     */
    public int getEffectiveFlag() {
        return validFlag;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public long getMemberTimeTag() {
        return memberTimeTag;
    }

    public void setMemberTimeTag(long memberTimeTag) {
        this.memberTimeTag = memberTimeTag;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    /**
     * 最后更新时间即群信息时间戳
     */
    public long getLastUpdateTime() {
        return timeTag;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public V2NIMTeamJoinMode getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = V2NIMTeamJoinMode.typeOfValue(verifyType);
    }

    public int getMemberFlag() {
        return memberFlag;
    }

    public void setMemberFlag(int memberFlag) {
        this.memberFlag = memberFlag;
    }

    /**
     * 同 setMemberFlag：创建群的回包中自己是否在群中的标记
     */
    public void setFlag(int flag) {
        this.memberFlag = flag;
    }

    /**
     * 自己是否在群中
     */
    public boolean isMyTeam() {
        // Only the value 1 counts as a member; 0 or any other flag reads as not in the team.
        return memberFlag == 1;
    }

    public String getExtServer() {
        return extServer;
    }

    public void setExtServer(String extServer) {
        this.extServer = extServer;
    }

    public long getBits() {
        return bits;
    }

    public void setBits(long bits) {
        this.bits = bits;
    }

    /**
     * 由自己的提醒位得出的群消息提醒类型
     */
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        // The notify type is worked out from bits on every call by TeamDBHelperV1, so a change
        // made through setBits shows up at once.
        return TeamDBHelperV1.getTeamMessageNotifyTypeEnum(bits);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public V2NIMTeamAgreeMode getTeamBeInviteMode() {
        return beInviteMode;
    }

    public void setBeInviteMode(int mode) {
        this.beInviteMode = V2NIMTeamAgreeMode.typeOfValue(mode);
    }

    public V2NIMTeamInviteMode getTeamInviteMode() {
        return inviteMode;
    }

    public void setInviteMode(int mode) {
        this.inviteMode = V2NIMTeamInviteMode.typeOfValue(mode);
    }

    public V2NIMTeamUpdateInfoMode getTeamUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int mode) {
        this.updateMode = V2NIMTeamUpdateInfoMode.typeOfValue(mode);
    }

    public V2NIMTeamUpdateExtensionMode getTeamExtensionUpdateMode() {
        return extensionUpdateMode;
    }

    public void setExtensionUpdateMode(int mode) {
        this.extensionUpdateMode = V2NIMTeamUpdateExtensionMode.typeOfValue(mode);
    }

    public V2NIMTeamChatBannedMode getMuteMode() {
        return muteMode;
    }

    public void setMuteType(int muteType) {
        this.muteMode = V2NIMTeamChatBannedMode.typeOfValue(muteType);
    }

    @Override
    public String toString() {
        // Lists only identity and membership fields. Name, config and the extensions are left out
        // of log lines.
        return "TeamData{id='" + id + "', type=" + type + ", creator='" + creator + "', validFlag=" + validFlag
                + ", memberFlag=" + memberFlag + ", memberCount=" + memberCount + ", timeTag=" + timeTag + "}";
    }
}
