/*
 * Checks how the V2 team service builds requests for normal and super teams, calling it through
 * NIMClient.getService and inspecting what reaches the pending-request queue. Packed bodies are
 * read back with PacketReader and PacketUtils in the order the requests write their fields. expect
 * ties one call to its service and command numbers, and await picks out a request by class. One
 * test answers a super-team creation with a hand-built reply through captureSent and
 * ConvTestSupport.reply. Another shows that invalid calls reach the failure callback with nothing
 * queued.
 */
package com.netease.nimlib.v2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.d.superteam.SuperInviteMemberRequest;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request.team.CreateTeamRequest;
import com.netease.nimlib.biz.team.InviteMemberRequest;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.v2.ConvTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * 群与超大群的请求：V2 群服务先检查参数，合法的调用打包成请求交给请求派发（普通群走服务 31，超大群走服务 32，
 * 命令号由请求类给出）。
 */
@RunWith(RobolectricTestRunner.class)
public class TeamServiceRequestTest {

    private static final V2NIMTeamType NORMAL = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;

    private static final V2NIMTeamType SUPER = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;

    /**
     * Looked up in setUp only after initialisation and database opening.
     */
    private V2NIMTeamService team;

    @Before
    public void setUp() {
        // Initialisation and databases must be ready before the service lookup a few lines below.
        ConvTestSupport.openDatabases(ConvTestSupport.init(false));
        // Drains anything already pending, so expect and await see only requests made by the test
        // itself.
        ConvTestSupport.takeAllPending();
        team = NIMClient.getService(V2NIMTeamService.class);
    }

    @After
    public void tearDown() {
        ConvTestSupport.takeAllPending();
        // The queue is drained before the databases close.
        ConvTestSupport.closeDatabases();
    }

    @Test
    public void createAndInviteArePackedAsTheRequestsSay() {
        V2NIMCreateTeamParams params = new V2NIMCreateTeamParams();
        params.setTeamType(NORMAL);
        params.setName("Friends");
        params.setMemberLimit(50);
        // "join us" is the message string written after the member list. The trailing nulls leave
        // the callbacks unset, since only the request is inspected.
        team.createTeam(params, Arrays.asList("bob", "amy"), "join us", null, null, null);
        CreateTeamRequest create = await(CreateTeamRequest.class);
        // Service 31 with command 1 is normal-team creation.
        assertEquals(31, create.getServiceId());
        assertEquals(1, create.getCommandId());
        // Read in the order the request writes: team-info property, then the invitee list, then
        // the message. Reading out of this order would misparse the bytes.
        PacketReader body = new PacketReader(create.toPacket().toByteArray());
        Property info = PacketUtils.readProperty(body);
        // Key 3 of the team-info property holds the name, key 6 the member limit and key 4 the
        // team type's numeric value.
        assertEquals("Friends", info.getString(3));
        assertEquals(50, info.getInteger(6));
        assertEquals(NORMAL.getValue(), info.getInteger(4));
        assertEquals(Arrays.asList("bob", "amy"), PacketUtils.readStringList(body));
        assertEquals("join us", body.readString());

        team.inviteMember("101", NORMAL, Collections.singletonList("cat"), "hi", null, null);
        InviteMemberRequest invite = await(InviteMemberRequest.class);
        // The normal-team invite body is the team id, the invitees, the message, then an extension
        // string.
        body = new PacketReader(invite.toPacket().toByteArray());
        assertEquals("101", body.readString());
        assertEquals(Collections.singletonList("cat"), PacketUtils.readStringList(body));
        assertEquals("hi", body.readString());
        assertEquals("the invite's server extension is empty, not absent", "", body.readString());
    }

    /**
     * 超大群创建成功：调用方得到 V2NIMCreateTeamResult，群存为超大群
     */
    @Test
    public void aSuperTeamCreatedAnswersItsResult() {
        // captureSent collects every request sent, so the reply can be matched to the one sent.
        // The finally block sets the PushSettings connection back to null whatever the outcome.
        List<ProtocolRequest> sent = ConvTestSupport.captureSent();
        try {
            V2NIMCreateTeamParams params = new V2NIMCreateTeamParams();
            params.setTeamType(SUPER);
            params.setName("Big");
            final V2NIMCreateTeamResult[] result = new V2NIMCreateTeamResult[1];
            // Only the success callback is set; it stores the result through a one-element array
            // the lambda can write.
            team.createTeam(params, Collections.singletonList("bob"), null, null, r -> result[0] = r, null);
            assertTrue("not sent", ConvTestSupport.idleUntil(() -> !sent.isEmpty(), 20000));
            // The reply has three parts: a team-info property with id "201" under key 1 and the
            // name under key 3, a string list with "bob", and a trailing boolean.
            Property info = new Property();
            info.put(1, "201");
            info.put(3, "Big");
            PacketWriter body = new PacketWriter().putProperty(info);
            PacketUtils.putStringList(body, Collections.singletonList("bob"));
            body.putBoolean(true);
            // Result code 200 makes the service build its success result from this body.
            ConvTestSupport.reply(sent.get(0), 200, body);
            assertTrue("no result", ConvTestSupport.idleUntil(() -> result[0] != null, 20000));
            assertEquals(SUPER, result[0].getTeam().getTeamType());
            assertEquals("201", result[0].getTeam().getTeamId());
            // The reply's string list comes back to the caller as the failed-member list.
            assertEquals(Collections.singletonList("bob"), result[0].getFailedList());
            // The synchronous getTeamInfo overload finds the team by id "201" as a super team,
            // showing the reply was stored.
            assertEquals("Big", team.getTeamInfo("201", SUPER).getData().getName());
        } finally {
            PushSettings.getInstance().setConnection(null);
        }
    }

    /**
     * 每种操作的普通群与超大群请求：服务号与命令号
     */
    @Test
    public void eachOperationGoesToItsServiceAndCommand() {
        // Each line pairs a call with its expected (service, command). The command differs per
        // team type, e.g. leaving is 31/8 for a normal team but 32/7 for a super team.
        List<String> one = Collections.singletonList("bob");
        expect(31, 8, () -> team.leaveTeam("101", NORMAL, null, null));
        expect(32, 7, () -> team.leaveTeam("201", SUPER, null, null));
        expect(31, 12, () -> team.dismissTeam("101", NORMAL, null, null));
        expect(32, 4, () -> team.dismissTeam("201", SUPER, null, null));
        expect(31, 6, () -> team.kickMember("101", NORMAL, one, null, null));
        expect(32, 6, () -> team.kickMember("201", SUPER, one, null, null));
        expect(32, 5, () -> team.inviteMember("201", SUPER, one, "hi", null, null));
        expect(31, 13, () -> team.applyJoinTeam("101", NORMAL, "me too", null, null));
        expect(32, 20, () -> team.applyJoinTeam("201", SUPER, "me too", null, null));
        expect(31, 18, () -> team.transferTeamOwner("101", NORMAL, "bob", false, null, null));
        expect(32, 31, () -> team.transferTeamOwner("201", SUPER, "bob", false, null, null));
        expect(31, 16, () -> team.updateTeamMemberRole("101", NORMAL, one, V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_MANAGER, null, null));
        expect(32, 27, () -> team.updateTeamMemberRole("201", SUPER, one, V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_NORMAL, null, null));
        expect(31, 32, () -> team.setTeamChatBannedMode("101", NORMAL, V2NIMTeamChatBannedMode.V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_NORMAL, null, null));
        expect(32, 28, () -> team.setTeamChatBannedMode("201", SUPER, V2NIMTeamChatBannedMode.V2NIM_TEAM_CHAT_BANNED_MODE_UNBAN, null, null));
        expect(31, 25, () -> team.setTeamMemberChatBannedStatus("101", NORMAL, "bob", true, null, null));
        expect(32, 29, () -> team.setTeamMemberChatBannedStatus("201", SUPER, "bob", true, null, null));
        expect(31, 20, () -> team.updateTeamMemberNick("101", NORMAL, "bob", "B", null, null));
        expect(32, 10, () -> team.updateTeamMemberNick("201", SUPER, ConvTestSupport.ME, "Me", null, null));

        // Beyond the numbers, a super-team invite must be a SuperInviteMemberRequest that carries
        // the team id.
        team.inviteMember("201", SUPER, one, "hi", null, null);
        assertEquals("201", await(SuperInviteMemberRequest.class).getTeamId());
    }

    /**
     * 参数不对的调用不发请求，以参数错误走失败回调
     */
    @Test
    public void invalidParametersFailWithoutARequest() {
        int invalid = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode();
        V2NIMCreateTeamParams noName = new V2NIMCreateTeamParams();
        noName.setTeamType(NORMAL);
        // No name is set, so creation is refused; the failure callback is createTeam's last
        // argument.
        assertEquals(invalid, failureOf(c -> team.createTeam(noName, null, null, null, null, c)));
        assertEquals(invalid, failureOf(c -> team.leaveTeam("", NORMAL, null, c)));
        assertEquals("team ids are numbers", invalid, failureOf(c -> team.leaveTeam("t1", NORMAL, null, c)));
        assertEquals(invalid, failureOf(c -> team.dismissTeam("101", V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID, null, c)));
        // An empty member list is refused for kick, and below a null list is refused for invite.
        assertEquals(invalid, failureOf(c -> team.kickMember("101", NORMAL, Collections.<String>emptyList(), null, c)));
        assertEquals(invalid, failureOf(c -> team.inviteMember("101", SUPER, null, "hi", null, c)));
        // A null nick is refused, as is a null ban mode on the next line.
        assertEquals(invalid, failureOf(c -> team.updateTeamMemberNick("101", NORMAL, "bob", null, null, c)));
        assertEquals(invalid, failureOf(c -> team.setTeamChatBannedMode("101", NORMAL, null, null, c)));
        assertEquals("banning all is not set this way", invalid, failureOf(c -> team.setTeamChatBannedMode("101", NORMAL, V2NIMTeamChatBannedMode.V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_ALL, null, c)));
        // Nothing may be left pending: every invalid call above must fail without queueing a
        // request.
        assertTrue(ConvTestSupport.takeAllPending().isEmpty());
    }

    /**
     * The consumer receives the failure callback directly, because these team calls take it as a
     * plain argument. Success is not watched, so a call that succeeds shows up only as a timeout.
     */
    private static int failureOf(Consumer<com.netease.nimlib.sdk.v2.V2NIMFailureCallback> call) {
        final V2NIMError[] error = new V2NIMError[1];
        call.accept(e -> error[0] = e);
        assertTrue("no failure callback", ConvTestSupport.idleUntil(() -> error[0] != null, 20000));
        return error[0].getCode();
    }

    /**
     * Runs the call, then drains the whole pending queue each round until it is non-empty. Only
     * the first request drained is checked.
     */
    private static void expect(int serviceId, int commandId, Runnable call) {
        call.run();
        final ProtocolRequest[] found = new ProtocolRequest[1];
        assertTrue("nothing sent", ConvTestSupport.idleUntil(() -> {
            List<ProtocolRequest> pending = ConvTestSupport.takeAllPending();
            if (!pending.isEmpty()) {
                found[0] = pending.get(0);
            }
            return found[0] != null;
        }, 20000));
        // The found request is put in the message, so a mismatch names what was actually sent.
        assertEquals(found[0] + " service", serviceId, found[0].getServiceId());
        assertEquals(found[0] + " command", commandId, found[0].getCommandId());
    }

    /**
     * Waits up to the 20000 timeout until takePending yields a request of the given class, then
     * casts it.
     */
    private static <T extends ProtocolRequest> T await(Class<T> type) {
        final Object[] found = new Object[1];
        assertTrue("no " + type.getSimpleName() + " sent", ConvTestSupport.idleUntil(() -> {
            found[0] = ConvTestSupport.takePending(type);
            return found[0] != null;
        }, 20000));
        return type.cast(found[0]);
    }
}
