/*
 * Writes teams and members through TeamDBHelper, SuperTeamDBHelper and TeamManager into a
 * Robolectric SQLite database for account me, then reads them back. teamInfo and memberInfo build
 * the Property rows and take the valid and member flags as parameters, so tests can make teams
 * that are or are not mine and members that are or are not valid. The tests cover replacing and
 * querying rows, soft and hard member deletion, and which teams still count as mine after leaving
 * or dismissing. They also cover batch reads of the current account's member bits and the two
 * MemberBits mute flags.
 */
package com.netease.nimlib.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 群与超大群的本地库：群和成员经存储入口写入、更新、查询（Robolectric 的 SQLite）。
 */
@RunWith(RobolectricTestRunner.class)
public class TeamDBHelperTest {

    /**
     * me is the current account whose member row the my-team checks and getMemberBitsBatch look
     * for, as the tests below rely on.
     */
    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig.init(context, "test_app", new SDKOptions(), true);
        AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
        assertTrue(DatabaseManager.getInstance().open(context, "me"));
    }

    @After
    public void tearDown() {
        DatabaseManager.getInstance().close();
        AccountInfo.clear();
    }

    /**
     * Key 8 takes valid and key 13 takes memberFlag. The other keys are fixed values the first
     * test reads back, such as creator owner, limit 200, apply join mode, all-banned chat mode and
     * the server ext.
     */
    static Property teamInfo(String id, String name, int valid, int memberFlag) {
        Property p = new Property();
        p.put(1, id);
        p.put(3, name);
        p.put(4, 1);
        p.put(5, "owner");
        p.put(6, 200);
        p.put(8, valid);
        p.put(9, 3);
        p.put(11, 1000L);
        p.put(12, 2000L);
        p.put(13, memberFlag);
        p.put(16, V2NIMTeamJoinMode.V2NIM_TEAM_JOIN_MODE_APPLY.getValue());
        p.put(19, "server-ext");
        p.put(101, V2NIMTeamChatBannedMode.V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_ALL.getValue());
        return p;
    }

    /**
     * Key 4 is 3L, which getMemberBits returns as 3, and key 10 is 500L, the join time used as the
     * update time because none is given.
     */
    static Property memberInfo(String tid, String account, int type, int valid) {
        Property p = new Property();
        p.put(1, tid);
        p.put(3, account);
        p.put(4, 3L);
        p.put(5, account + "-nick");
        p.put(6, valid);
        p.put(7, type);
        p.put(10, 500L);
        return p;
    }

    @Test
    public void teamsAndMembersAreSavedUpdatedAndQueriedBack() {
        TeamDBHelper.saveTeam(TeamData.fromProperty(teamInfo("t1", "First", 1, 1)));
        TeamData stored = TeamDBHelper.queryTeam("t1");
        assertEquals("First", stored.getName());
        assertEquals("owner", stored.getCreator());
        assertEquals(200, stored.getMemberLimit());
        assertEquals(V2NIMTeamJoinMode.V2NIM_TEAM_JOIN_MODE_APPLY, stored.getVerifyType());
        assertEquals(V2NIMTeamChatBannedMode.V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_ALL, stored.getMuteMode());
        assertEquals("server-ext", stored.getExtServer());
        assertTrue(stored.isMyTeam());

        // 再存一次即整行替换
        Property rename = teamInfo("t1", "Renamed", 1, 1);
        // Saving the same id again replaces the row, which leaves one team with the new name.
        TeamDBHelper.saveTeam(TeamData.fromProperty(rename));
        assertEquals("Renamed", TeamDBHelper.queryTeam("t1").getName());
        assertEquals(1, TeamDBHelper.queryAllTeams().size());

        TeamDBHelper.saveTeamMembers(Arrays.asList(
                TeamMemberData.fromProperty(memberInfo("t1", "me", TeamMemberType.Owner.getValue(), 1)),
                TeamMemberData.fromProperty(memberInfo("t1", "bob", TeamMemberType.Normal.getValue(), 1))));
        assertEquals(2, TeamDBHelper.queryMemberCount("t1"));
        TeamMemberData me = TeamDBHelper.queryTeamMember("t1", "me");
        assertEquals(TeamMemberType.Owner, me.getType());
        assertEquals("me-nick", me.getTeamNick());
        assertEquals("update time falls back to the join time", 500L, me.getUpdateTime());
        // The bits come from my member row's key 4 value, 3.
        assertEquals(3L, TeamDBHelper.getMemberBits("t1"));

        TeamDBHelper.muteTeamMember("t1", "bob", true);
        assertTrue(TeamDBHelper.queryTeamMember("t1", "bob").isMute());

        // Rows built with the same helper but saved as a super team go to their own table, so
        // TeamDBHelper does not find s1.
        SuperTeamDBHelper.saveSuperTeam(SuperTeamInfo.fromProperty(teamInfo("s1", "Super", 1, 1)));
        SuperTeamDBHelper.saveTeamMember(SuperTeamMemberInfo.fromProperty(memberInfo("s1", "me", TeamMemberType.Manager.getValue(), 1)));
        assertEquals("Super", SuperTeamDBHelper.querySuperTeam("s1").getName());
        assertEquals(TeamMemberType.Manager, SuperTeamDBHelper.queryTeamMember("s1", "me").getType());
        assertNull("super teams live in their own table", TeamDBHelper.queryTeam("s1"));
    }

    /**
     * 成员的删除：soft 只置为无效（行仍可按帐号查到），否则删除行；有效成员的查询都不含无效成员
     */
    @Test
    public void softDeleteKeepsTheRowAndHardDeleteRemovesIt() {
        TeamDBHelper.saveTeamMembers(Arrays.asList(
                TeamMemberData.fromProperty(memberInfo("t1", "a", 0, 1)),
                TeamMemberData.fromProperty(memberInfo("t1", "b", 0, 1)),
                TeamMemberData.fromProperty(memberInfo("t1", "c", 0, 1))));

        // soft set to true only marks a as invalid; the row can still be read by account.
        TeamDBHelper.deleteTeamMember("t1", "a", true);
        assertFalse(TeamDBHelper.queryTeamMember("t1", "a").isInTeam());
        // soft set to false deletes b's row outright.
        TeamDBHelper.deleteTeamMembers("t1", Collections.singletonList("b"), false);
        assertNull(TeamDBHelper.queryTeamMember("t1", "b"));

        // Valid-member queries skip a, so only c is left; the query filtered by accounts also
        // drops a.
        List<TeamMemberData> valid = TeamDBHelper.queryMemberList("t1");
        assertEquals(1, valid.size());
        assertEquals("c", valid.get(0).getAccount());
        assertEquals(1, TeamDBHelper.queryMemberListByAccids("t1", Arrays.asList("a", "c")).size());
    }

    /**
     * 自己的群：群有效且自己仍是成员；退出与解散后群行保留，但不再算作自己的群
     */
    @Test
    public void leftAndDismissedTeamsDropOutOfMyTeams() {
        // All three teams start valid with the member flag set; only left also gets my member row.
        TeamManager.saveTeams(Arrays.asList(
                TeamData.fromProperty(teamInfo("keep", "k", 1, 1)),
                TeamData.fromProperty(teamInfo("left", "l", 1, 1)),
                TeamData.fromProperty(teamInfo("gone", "g", 1, 1))));
        TeamDBHelper.saveTeamMember(TeamMemberData.fromProperty(memberInfo("left", "me", 0, 1)));

        // false leaves the team, keeping its valid flag at 1 and marking my row out; true
        // dismisses it, setting the flag to 0. Both rows remain, but neither counts as mine.
        TeamData left = TeamManager.removeTeam("left", false);
        TeamData gone = TeamManager.removeTeam("gone", true);

        assertFalse(left.isMyTeam());
        assertEquals(1, left.getEffectiveFlag());
        assertEquals(0, gone.getEffectiveFlag());
        assertFalse("my member row is cleared on leave", TeamDBHelper.queryTeamMember("left", "me").isInTeam());
        // queryAllTeams returns only my teams, so keep is the only result.
        List<Team> mine = TeamDBHelper.queryAllTeams();
        assertEquals(1, mine.size());
        assertEquals("keep", mine.get(0).getId());
        assertTrue(TeamDBHelper.isMyTeam("keep"));
        assertFalse(TeamDBHelper.isMyTeam("left"));
        assertNotNull(TeamDBHelper.queryTeam("gone"));
    }

    /**
     * 提醒位只取当前帐号的成员行；没有自己成员行的群不在结果中
     */
    @Test
    public void memberBitsBatchReadsOnlyTheCurrentAccount() {
        // s1 has my row, s2 has only another account's row and s3 has none, so only s1 appears,
        // with bits 3.
        SuperTeamDBHelper.saveTeamMembers(Arrays.asList(
                SuperTeamMemberInfo.fromProperty(memberInfo("s1", "me", 0, 1)),
                SuperTeamMemberInfo.fromProperty(memberInfo("s2", "other", 0, 1))));
        Map<String, Long> bits = SuperTeamDBHelper.getMemberBitsBatch(Arrays.asList("s1", "s2", "s3"));
        assertEquals(1, bits.size());
        assertEquals(Long.valueOf(3L), bits.get("s1"));
    }

    @Test
    public void memberBitsKeepTheTwoMuteFlagsApart() {
        // Both flags are set starting from 0, and each must read back on its own.
        long bits = MemberBits.setNormalMuteOn(MemberBits.setMuteOn(0L, true), true);
        assertTrue(MemberBits.isMuteOn(bits));
        assertTrue(MemberBits.isNormalMuteOn(bits));
        // Clearing the mute flag leaves the normal mute flag, whose bit alone gives 2.
        bits = MemberBits.setMuteOn(bits, false);
        assertFalse(MemberBits.isMuteOn(bits));
        assertTrue(MemberBits.isNormalMuteOn(bits));
        assertEquals(2L, bits);
    }
}
