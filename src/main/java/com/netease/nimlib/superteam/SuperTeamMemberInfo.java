/*
 * Holds one super-team member, filled from a super_tuser row by the query helpers or tag by tag
 * from a server Property through fromProperty. fromProperty reads only the tags that are present,
 * so absent fields keep their defaults of Normal type and valid 1. Several setters are aliases
 * over one field: setTeamId for tid, setInviter for invitorAccid, and setStatus and setValidFlag
 * for valid.
 */
package com.netease.nimlib.superteam;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;

/**
 * 超大群成员：本地超大群成员表（super_tuser）的一行，也由服务器群成员信息（{@link Property}）解析而来。
 * <p>
 * 群成员信息的字段号：1 群 ID，3 帐号，4 提醒位，5 群昵称，6 有效，7 类型，10 入群时间，11 禁言，12 扩展，13 更新时间，
 * 14 关注的帐号（JSON 数组），17 邀请人（与 V2TeamHelper 的成员更新一致）。
 */
public class SuperTeamMemberInfo implements SuperTeamMember {

    /**
     * Tag numbers must match the server's member field numbers; tags 2, 8, 9, 15 and 16 are not
     * read.
     */
    private static final int TAG_TID = 1;
    private static final int TAG_ACCOUNT = 3;
    private static final int TAG_BITS = 4;
    private static final int TAG_NICK = 5;
    private static final int TAG_VALID = 6;
    private static final int TAG_TYPE = 7;
    private static final int TAG_JOIN_TIME = 10;
    private static final int TAG_MUTE = 11;
    private static final int TAG_CUSTOM = 12;
    private static final int TAG_UPDATE_TIME = 13;
    private static final int TAG_FOLLOW = 14;
    private static final int TAG_INVITOR = 17;

    private String tid;
    private String account;
    private TeamMemberType type = TeamMemberType.Normal;
    private String teamNick;
    private long bits;
    private long joinTime;
    /**
     * Starts at 1, so a member built without a valid value counts as in the team. The hard-delete
     * keys built in SuperTeamDBHelper also carry this default.
     */
    private int valid = 1;
    private String custom;
    /**
     * 1 means muted; isMute treats every other value as not muted.
     */
    private int mute;
    private String invitorAccid;
    /**
     * 0 is treated as unset and replaced by joinTime, both in fromProperty and in the paged member
     * query.
     */
    private long updateTime;
    private String followAccountIds;

    public static SuperTeamMemberInfo fromProperty(Property p) {
        SuperTeamMemberInfo member = new SuperTeamMemberInfo();
        // A null Property returns a default member rather than null, so callers need no null
        // check.
        if (p == null) {
            return member;
        }
        if (p.has(TAG_TID)) member.tid = p.getString(TAG_TID);
        if (p.has(TAG_ACCOUNT)) member.account = p.getString(TAG_ACCOUNT);
        if (p.has(TAG_TYPE)) member.setType(p.getInteger(TAG_TYPE));
        if (p.has(TAG_NICK)) member.teamNick = p.getString(TAG_NICK);
        if (p.has(TAG_BITS)) member.bits = p.getLong(TAG_BITS);
        if (p.has(TAG_VALID)) member.valid = p.getInteger(TAG_VALID);
        if (p.has(TAG_JOIN_TIME)) member.joinTime = p.getLong(TAG_JOIN_TIME);
        if (p.has(TAG_UPDATE_TIME)) member.updateTime = p.getLong(TAG_UPDATE_TIME);
        if (p.has(TAG_CUSTOM)) member.custom = p.getString(TAG_CUSTOM);
        if (p.has(TAG_MUTE)) member.mute = p.getInteger(TAG_MUTE);
        if (p.has(TAG_INVITOR)) member.invitorAccid = p.getString(TAG_INVITOR);
        if (p.has(TAG_FOLLOW)) member.followAccountIds = p.getString(TAG_FOLLOW);
        // 没有更新时间时按入群时间，与从数据库读出时一致
        if (member.updateTime == 0) {
            // For example, tag 10 = 5000 with no tag 13 gives updateTime 5000. If joinTime is also
            // absent, both stay 0.
            member.updateTime = member.joinTime;
        }
        return member;
    }

    @Override
    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTeamId(String tid) {
        this.tid = tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public TeamMemberType getType() {
        return type;
    }

    public void setType(int type) {
        // Maps the raw int through TeamMemberType.typeOfValue, whereas setMemberType stores an
        // enum directly.
        this.type = TeamMemberType.typeOfValue(type);
    }

    public void setMemberType(TeamMemberType type) {
        this.type = type;
    }

    public String getTeamNick() {
        return teamNick;
    }

    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }

    public long getBits() {
        return bits;
    }

    public void setBits(long bits) {
        this.bits = bits;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    /**
     * Reads the same field as getValid.
     */
    public int getValidFlag() {
        return valid;
    }

    public void setValidFlag(int valid) {
        this.valid = valid;
    }

    /**
     * 同 setValidFlag：1 在群中
     */
    public void setStatus(int status) {
        this.valid = status;
    }

    /**
     * 仍在群中（有效）
     */
    public boolean isInTeam() {
        // Only 1 counts as in the team; 0 or any other value does not.
        return valid == 1;
    }

    /**
     * 服务器扩展（成员表的 custom 列）
     */
    public String getExtension() {
        return custom;
    }

    public void setExtension(String extension) {
        this.custom = extension;
    }

    public boolean isMute() {
        return mute == 1;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public String getInvitorAccid() {
        return invitorAccid;
    }

    public void setInvitorAccid(String invitorAccid) {
        this.invitorAccid = invitorAccid;
    }

    public void setInviter(String inviter) {
        this.invitorAccid = inviter;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 关注的帐号，JSON 数组字符串
     */
    public String getFollowAccountIds() {
        return followAccountIds;
    }

    public void setFollowAccountIds(String followAccountIds) {
        this.followAccountIds = followAccountIds;
    }

    @Override
    public String toString() {
        // Leaves out nick, extension, inviter and the follow list.
        return "SuperTeamMemberInfo{tid='" + tid + "', account='" + account + "', type=" + type + ", valid=" + valid
                + ", mute=" + mute + ", joinTime=" + joinTime + ", updateTime=" + updateTime + "}";
    }
}
