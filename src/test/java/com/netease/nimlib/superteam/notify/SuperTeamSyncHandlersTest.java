/*
 * Feeds raw super team packets through ResponseDispatcher as if they came from the server, then
 * checks what the registered handlers wrote to the local team, member and conversation stores.
 * receive builds a header for service 32 with a command id and tag, sets result code 200 and
 * attaches the body bytes. team, member and notification build the Property items, and list writes
 * them behind a count. The tests cover full and incremental syncs, another device's read time,
 * info-update notifies and notification messages that change membership.
 */
package com.netease.nimlib.superteam.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.superteam.packet.SuperTeamMemberListSyncResponse;
import com.netease.nimlib.v2.ConvTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * 超大群的同步包与通知消息（服务 32）：解析后由登记的 handler 写入本地库。
 */
@RunWith(RobolectricTestRunner.class)
public class SuperTeamSyncHandlersTest {

    @Before
    public void setUp() {
        ConvTestSupport.openDatabases(ConvTestSupport.init(false));
    }

    @After
    public void tearDown() {
        ConvTestSupport.closeDatabases();
    }

    /**
     * Same key layout as TeamDBHelperTest.teamInfo, where key 8 takes the valid flag and key 13
     * the member flag; both are 1 here.
     */
    private static Property team(String id, String name) {
        Property p = new Property();
        p.put(1, id);
        p.put(3, name);
        p.put(8, 1);
        p.put(13, 1);
        return p;
    }

    /**
     * Key 6 is the validity flag, with 1 for a current member; the incremental test sets it to 0
     * to mark a member who left.
     */
    private static Property member(String tid, String account) {
        Property p = new Property();
        p.put(1, tid);
        p.put(3, account);
        p.put(6, 1);
        p.put(10, 100L);
        return p;
    }

    /**
     * Writes the item count first and then each property, the list layout that the sync bodies
     * carry.
     */
    private static PacketWriter list(List<Property> items) {
        PacketWriter writer = new PacketWriter();
        writer.putInt(items.size());
        for (Property item : items) {
            writer.putProperty(item);
        }
        return writer;
    }

    /**
     * The command id and tag together pick the response class, as the 113 and tag -1 case shows.
     * Result code 200 is set before dispatch, and the parsed response is returned for asserts.
     */
    private static BaseResponse receive(int commandId, byte tag, PacketWriter body) {
        PacketHeader header = new PacketHeader((byte) 32, (byte) commandId, true);
        header.setTag(tag);
        BaseResponse.RawResponse raw = BaseResponse.RawResponse.wrap(header, 0);
        raw.header.setResCode(200);
        raw.body = new PacketReader(body.toByteArray());
        return ResponseDispatcher.getInstance().dispatch(raw, false);
    }

    /**
     * 全量的群信息同步写入超大群；全量的成员同步写入成员，并把本地多出的成员置为无效
     */
    @Test
    public void fullSyncsReplaceTeamsAndMembers() {
        // Full team sync body: the list, then true, which the doc above calls a full sync, then
        // timetag 10.
        PacketWriter teams = list(Arrays.asList(team("s1", "Big"), team("s2", "Bigger")));
        teams.putBoolean(true);
        teams.putLong(10L);
        assertNotNull(receive(109, (byte) 0, teams));
        assertEquals("Big", SuperTeamDBHelper.querySuperTeam("s1").getName());
        assertEquals(2, SuperTeamDBHelper.queryAllTeams().size());

        // A member missing from the full list that follows; afterwards it must be gone or no
        // longer in the team.
        SuperTeamDBHelper.saveTeamMember(SuperTeamMemberInfo.fromProperty(member("s1", "stale")));
        // Member sync body: the team id, the member list as a nested buffer, true for a full sync,
        // and timetag 20.
        PacketWriter members = new PacketWriter();
        members.putString("s1");
        members.putBuffer(list(Arrays.asList(member("s1", ConvTestSupport.ME), member("s1", "amy"))).getBuffer());
        members.putBoolean(true);
        members.putLong(20L);
        BaseResponse response = receive(113, (byte) -1, members);
        assertTrue("113 with tag -1 is the member list sync", response instanceof SuperTeamMemberListSyncResponse);

        assertTrue(SuperTeamDBHelper.queryTeamMember("s1", "amy").isInTeam());
        SuperTeamMemberInfo stale = SuperTeamDBHelper.queryTeamMember("s1", "stale");
        assertTrue(stale == null || !stale.isInTeam());
        // Only me and amy are counted; the stale row no longer is.
        assertEquals(2, SuperTeamDBHelper.queryMemberCount("s1"));
    }

    /**
     * 增量的成员同步：无效的成员行被删除，其余写入
     */
    @Test
    public void incrementalMemberSyncDeletesMembersThatLeft() {
        // bob starts as a valid member, and the incremental packet then carries him with key 6 set
        // to 0.
        SuperTeamDBHelper.saveTeamMember(SuperTeamMemberInfo.fromProperty(member("s1", "bob")));
        Property left = member("s1", "bob");
        left.put(6, 0);
        PacketWriter members = new PacketWriter();
        members.putString("s1");
        members.putBuffer(list(Arrays.asList(left, member("s1", "amy"))).getBuffer());
        // false makes this sync incremental, so bob's invalid row is deleted and not just marked
        // invalid.
        members.putBoolean(false);
        members.putLong(30L);
        receive(113, (byte) -1, members);

        assertNull(SuperTeamDBHelper.queryTeamMember("s1", "bob"));
        assertTrue(SuperTeamDBHelper.queryTeamMember("s1", "amy").isInTeam());
        assertFalse(SuperTeamDBHelper.queryTeamMember("s1", "amy").isMute());
    }

    /**
     * 其他端读了超大群（命令 125）：本地会话的已读时间前进到推来的时间
     */
    @Test
    public void anotherDevicesReadMovesTheReadTime() {
        // The body is two longs: the team id 201 and the read time 5000.
        receive(125, (byte) 0, new PacketWriter().putLong(201L).putLong(5000L));
        // The read time comes back through a callback, so it is captured in an array and polled
        // with idleUntil, with a limit of 20000.
        final Long[] readTime = new Long[1];
        NIMClient.getService(V2NIMLocalConversationService.class).getConversationReadTime(
                V2NIMConversationIdUtil.conversationId("201", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM), t -> readTime[0] = t, null);
        assertTrue(ConvTestSupport.idleUntil(() -> readTime[0] != null, 20000));
        assertEquals(Long.valueOf(5000L), readTime[0]);
    }

    /**
     * 超大群资料变更的通知（命令 110）：新资料存入本地，群服务读到的是它
     */
    @Test
    public void infoUpdateNotifyStoresTheTeam() {
        // The team service returns the stored row, so getData right after dispatch already shows
        // the new name.
        receive(110, (byte) 0, new PacketWriter().putProperty(team("201", "Renamed")));
        assertEquals("Renamed", NIMClient.getService(V2NIMTeamService.class)
                .getTeamInfo("201", V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER).getData().getName());
    }

    /**
     * Notification message packet in s1, with keys 0 and 8 both 5. Key 10 holds a JSON attachment
     * whose id picks the operation and whose data.ids lists the affected accounts.
     */
    private static Property notification(String uuid, String from, String attach, long time) {
        Property p = new Property();
        p.put(0, 5);
        p.put(1, "s1");
        p.put(2, from);
        p.put(7, time);
        p.put(8, 5);
        p.put(10, attach);
        p.put(11, uuid);
        return p;
    }

    /**
     * 超大群的通知消息：邀请的成员加入，踢出的成员与主动离开的自己不再在群中，群的人数随之变化
     */
    @Test
    public void notificationsChangeMembersAndTheTeam() {
        // Seeds s1 with key 9 set to 2 and with members me and bob, so the count and membership
        // changes below have a known start.
        Property info = team("s1", "Big");
        info.put(9, 2);
        SuperTeamDBHelper.saveSuperTeam(com.netease.nimlib.superteam.SuperTeamInfo.fromProperty(info));
        SuperTeamDBHelper.saveTeamMembers(Arrays.asList(SuperTeamMemberInfo.fromProperty(member("s1", ConvTestSupport.ME)),
                SuperTeamMemberInfo.fromProperty(member("s1", "bob"))));

        // Attachment id 401 with ids [amy], sent by bob: afterwards amy is an in-team member.
        PacketWriter invite = new PacketWriter().putProperty(notification("n1", "bob", "{\"id\":401,\"data\":{\"ids\":[\"amy\"]}}", 1000));
        assertNotNull(receive(23, (byte) 0, invite));
        assertTrue(SuperTeamDBHelper.queryTeamMember("s1", "amy").isInTeam());

        // Attachment id 402 with ids [bob], sent by me at 2000: bob's row stays but is out of the
        // team, the count is 1, and the member timetag moves to 2000.
        PacketWriter kick = new PacketWriter().putProperty(notification("n2", ConvTestSupport.ME, "{\"id\":402,\"data\":{\"ids\":[\"bob\"]}}", 2000));
        receive(23, (byte) 0, kick);
        assertFalse(SuperTeamDBHelper.queryTeamMember("s1", "bob").isInTeam());
        assertEquals(1, SuperTeamDBHelper.querySuperTeam("s1").getMemberCount());
        assertEquals("the member list moved to the notification time", 2000, SuperTeamDBHelper.queryMemberTimetag("s1"));

        // Attachment id 403 with empty data, sent by me: the team is no longer mine and my own row
        // is marked out of the team.
        PacketWriter leave = new PacketWriter().putProperty(notification("n3", ConvTestSupport.ME, "{\"id\":403,\"data\":{}}", 3000));
        receive(23, (byte) 0, leave);
        assertFalse(SuperTeamDBHelper.querySuperTeam("s1").isMyTeam());
        assertFalse(SuperTeamDBHelper.queryTeamMember("s1", ConvTestSupport.ME).isInTeam());
    }
}
