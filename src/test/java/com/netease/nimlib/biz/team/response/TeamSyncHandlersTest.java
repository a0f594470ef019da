/*
 * Tests that team sync packets, once received through the test support layer, are decoded and
 * applied to the local team database. Each test seeds rows through TeamDBHelper and builds a
 * packet body with the static helpers: a count-prefixed list of Property items, sometimes nested,
 * followed by a long. The test delivers the body with ConvTestSupport.receive and then reads the
 * affected rows back. setUp opens the databases before every test and tearDown closes them
 * afterwards.
 */
package com.netease.nimlib.biz.team.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.msg.MemberResponse;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.team.TeamMemberData;
import com.netease.nimlib.v2.ConvTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * 群的同步包（服务 31）：解析后由登记的 handler 写入本地库。
 */
@RunWith(RobolectricTestRunner.class)
public class TeamSyncHandlersTest {

    @Before
    public void setUp() {
        ConvTestSupport.openDatabases(ConvTestSupport.init(false));
    }

    @After
    public void tearDown() {
        ConvTestSupport.closeDatabases();
    }

    /**
     * Builds a team Property from the id, name, valid flag and member flag, stored under integer
     * tags 1, 3, 8 and 13. TeamData.fromProperty and the sync handlers read it back with the same
     * layout.
     */
    static Property team(String id, String name, int valid, int memberFlag) {
        Property p = new Property();
        p.put(1, id);
        p.put(3, name);
        p.put(8, valid);
        p.put(13, memberFlag);
        return p;
    }

    /**
     * Builds a member Property whose bits are written as a long at tag 4. Tag 10 is always set to
     * 100L, whatever the arguments are.
     */
    static Property member(String tid, String account, int valid, long bits) {
        Property p = new Property();
        p.put(1, tid);
        p.put(3, account);
        p.put(4, bits);
        p.put(6, valid);
        p.put(10, 100L);
        return p;
    }

    /**
     * Encodes a list as an int count followed by each Property, so a body for two items starts
     * with 2. Callers append further fields, such as a timetag long, to the writer this returns.
     */
    static PacketWriter list(List<Property> items) {
        PacketWriter writer = new PacketWriter();
        writer.putInt(items.size());
        for (Property item : items) {
            writer.putProperty(item);
        }
        return writer;
    }

    /**
     * 群信息同步：有效的群写入；本地已有、同步为解散的群置为无效；时间戳记下
     */
    @Test
    public void teamInfoSyncSavesLiveTeamsAndDismissesDeadOnes() {
        // Seeds 'old' as a valid team so that the sync has an existing row to switch to invalid;
        // the packet below then carries t1 as valid and old with valid 0.
        TeamDBHelper.saveTeam(TeamData.fromProperty(team("old", "Old", 1, 1)));
        PacketWriter body = list(Arrays.asList(team("t1", "One", 1, 1), team("old", "Old", 0, 1)));
        // The long after the list is part of the body layout; this test does not check its value.
        body.putLong(777L);
        // The packet is delivered with 31, 109 and 200. A null response here would mean no handler
        // took the packet, which is why the first assertion checks it.
        BaseResponse response = ConvTestSupport.receive(31, 109, 200, body);
        assertNotNull("the sync packet is registered", response);

        assertEquals("One", TeamDBHelper.queryTeam("t1").getName());
        assertTrue(TeamDBHelper.isMyTeam("t1"));
        // The dismissed team keeps its row with effective flag 0, so queryTeam still returns it
        // while isMyTeam reports false.
        assertFalse(TeamDBHelper.isMyTeam("old"));
        assertEquals(0, TeamDBHelper.queryTeam("old").getEffectiveFlag());
    }

    /**
     * 自己的成员同步：自己的成员写入，群的提醒位由它读出
     */
    @Test
    public void myMemberSyncCarriesTheBitsToTheTeam() {
        TeamDBHelper.saveTeam(TeamData.fromProperty(team("t1", "One", 1, 1)));
        PacketWriter body = list(Arrays.asList(member("t1", ConvTestSupport.ME, 1, 1L)));
        body.putLong(888L);
        // Only ConvTestSupport.ME's member record is in this list, sent with command 111.
        ConvTestSupport.receive(31, 111, 200, body);

        TeamMemberData me = TeamDBHelper.queryTeamMember("t1", ConvTestSupport.ME);
        assertNotNull(me);
        assertEquals(1L, me.getBits());
        // getMemberBits returns the bits stored with my own membership of t1, so it equals the
        // synced 1L.
        assertEquals(1L, TeamDBHelper.getMemberBits("t1"));
    }

    /**
     * 成员同步的回包：在群中的成员写入，已离开的置为无效，成员列表时间戳记下
     */
    @Test
    public void memberSyncReplyAppliesJoinsAndLeaves() {
        // bob is stored as in the team first, so valid 0 in the reply must flip an existing row
        // rather than insert a new one.
        TeamDBHelper.saveTeamMember(TeamMemberData.fromProperty(member("t1", "bob", 1, 0)));
        // Unlike the list-only bodies above, this reply is the team id, then the member list as a
        // nested buffer, then the timetag.
        PacketWriter body = new PacketWriter();
        body.putString("t1");
        PacketWriter members = list(Arrays.asList(member("t1", "amy", 1, 0), member("t1", "bob", 0, 0)));
        body.putBuffer(members.getBuffer());
        body.putLong(999L);
        BaseResponse response = ConvTestSupport.receive(31, 11, 200, body);
        assertTrue(response instanceof MemberResponse);

        assertTrue(TeamDBHelper.queryTeamMember("t1", "amy").isInTeam());
        assertFalse(TeamDBHelper.queryTeamMember("t1", "bob").isInTeam());
        // The trailing 999L becomes the member timetag for t1 in LoginDataCache.
        assertEquals(999L, LoginDataCache.getTeamMemberTimetag("t1"));
    }
}
