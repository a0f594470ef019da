/*
 * Tests local message rules against a Robolectric database opened for account me. Messages are
 * built as IMMessageImpl from protocol Property packets through MsgBuilder, and the test checks
 * the direction and session those messages get. It also checks that the recent contact follows the
 * newest session-updating message, and that local history is read in the queried direction. packet
 * lays out a minimal text message, and stored builds a P2P message from it and inserts it. Each
 * test writes rows this way and then queries them through MsgDBHelper, ExtensionCodec or
 * MessageQueryManager.
 */
package com.netease.nimlib.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.GetMessageDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.query.MessageQueryManager;
import com.netease.nimlib.session.query.MessageQueryOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 本地消息与会话的规则：由协议属性构造消息、最近联系人的更新、本地历史查询的方向与范围。
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    @Before
    public void setUp() {
        // The login account is set to me before the database is opened; me is the account the
        // direction and receiver asserts compare against.
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig.init(context, "test_app", new SDKOptions(), true);
        AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
        DatabaseManager.getInstance().open(context, "me");
    }

    @After
    public void tearDown() {
        // Closes the database before clearing the account, in the reverse order of setUp.
        DatabaseManager.getInstance().close();
        AccountInfo.clear();
    }

    /**
     * The body text and the uuid both come from the uuid argument, so each packet is distinct and
     * easy to find again with queryMessageByUuid.
     */
    private static Property packet(int sessionType, String from, String to, String uuid, long time) {
        Property property = new Property();
        property.put(0, sessionType);
        property.put(1, to);
        property.put(2, from);
        property.put(7, time);
        property.put(8, MsgTypeEnum.text.getValue());
        property.put(9, "text " + uuid);
        property.put(11, uuid);
        return property;
    }

    /**
     * Note the argument order: sessionId is passed as from and me as to, so every stored message
     * comes in from that peer.
     */
    private static IMMessageImpl stored(String sessionId, String uuid, long time) {
        IMMessageImpl message = MsgBuilder.build(packet(SessionTypeEnum.P2P.getValue(), sessionId, "me", uuid, time), false, false, 0);
        MsgDBHelper.insertOrUpdateMessage(message, false);
        return message;
    }

    @Test
    public void builtMessagesTakeTheirSessionAndDirectionFromTheCurrentAccount() {
        // From peer to me: the session is peer and the direction is In; the last argument 3
        // becomes the message source.
        IMMessageImpl incoming = MsgBuilder.build(packet(0, "peer", "me", "u1", 1), false, false, 3);
        assertEquals("peer", incoming.getSessionId());
        assertEquals(MsgDirectionEnum.In, incoming.getDirect());
        assertEquals("me", incoming.getReceiverId());
        assertEquals(3, incoming.getMessageSource());
        assertTrue("a message without thread fields is a thread root", incoming.isThread());
        assertTrue("absent fields keep their defaults", incoming.isSessionUpdate());

        // From me to peer: the direction is Out and the session is the other side, peer, not the
        // sender.
        IMMessageImpl outgoing = MsgBuilder.build(packet(0, "me", "peer", "u2", 2), false, false, 0);
        assertEquals("peer", outgoing.getSessionId());
        assertEquals(MsgDirectionEnum.Out, outgoing.getDirect());
        assertEquals("peer", outgoing.getReceiverId());

        // Team packet with extra keys; the asserts show that key 28 set to 0 turns off session
        // update, the all-members marker under key 18 leaves the force-push list null, and key 20
        // enables force push.
        Property team = packet(SessionTypeEnum.Team.getValue(), "peer", "t1", "u3", 3);
        team.put(28, 0);
        team.put(18, "#%@all@%#");
        team.put(20, 1);
        IMMessageImpl teamMessage = MsgBuilder.build(team, false, false, 0);
        assertEquals("t1", teamMessage.getSessionId());
        assertFalse(teamMessage.isSessionUpdate());
        assertNull("the all-members marker means no list", teamMessage.getMemberPushOption().getForcePushList());
        assertTrue(teamMessage.isForcePushEnabled());

        // An empty property gives null instead of a message, so callers of build must check the
        // result.
        assertNull(MsgBuilder.build(new Property(), false, false, 0));
    }

    @Test
    public void recentContactFollowsTheNewestSessionUpdatingMessage() {
        // The first stored message for peer creates the recent contact, which is marked new and
        // points at r1.
        RecentContactRequest created = ExtensionCodec.toRecentContactRequest(stored("peer", "r1", 100));
        assertTrue(created.isNew());
        assertEquals("r1", created.getRecentMessageId());

        // r0 at time 50 is older than r1 at 100, so the contact already exists and keeps r1.
        RecentContactRequest older = ExtensionCodec.toRecentContactRequest(stored("peer", "r0", 50));
        assertFalse(older.isNew());
        assertEquals("an older message does not replace the recent one", "r1", older.getRecentMessageId());

        // r2 at 200 is the newest and takes over; the query for the latest session-updating
        // message agrees.
        assertEquals("r2", ExtensionCodec.toRecentContactRequest(stored("peer", "r2", 200)).getRecentMessageId());
        assertEquals("r2", MsgDBHelper.queryLatestSessionUpdateMessage("peer", SessionTypeEnum.P2P.getValue()).getUuid());

        // After the session's messages are cleared, rebuilding the contact from the stored row
        // gives no recent message and zero unread.
        MsgDBHelper.clearMessage("peer", SessionTypeEnum.P2P, false);
        RecentContactRequest cleared = ExtensionCodec.buildRecentContact("peer", SessionTypeEnum.P2P,
                MsgDBHelper.queryRecentContact("peer", SessionTypeEnum.P2P));
        assertNull(cleared.getRecentMessageId());
        assertEquals(0, cleared.getUnreadCount());
        assertNull(MsgDBHelper.queryRecentContact("peer", SessionTypeEnum.P2P).getRecentMessageId());
    }

    @Test
    public void localHistoryIsReadInTheQueriedDirectionWithoutAnchorOrDeletedMessages() {
        // Stores h1 to h5 at times 10 to 50, all coming in from peer.
        for (int i = 1; i <= 5; i++) {
            stored("peer", "h" + i, i * 10);
        }
        // h4 is marked deleted and written back, so both queries below must leave it out.
        IMMessageImpl deleted = MsgDBHelper.queryMessageByUuid("h4");
        deleted.setDeleted(true);
        MsgDBHelper.insertOrUpdateMessage(deleted, true);

        // FORWARD with limit 2 and no anchor returns the newest first and skips the deleted h4,
        // giving h5 and then h3.
        List<IMMessage> newest = MessageQueryManager.getInstance().queryLocal(new MessageQueryOption("peer", SessionTypeEnum.P2P,
                0, 0, 0, null, 2, GetMessageDirectionEnum.FORWARD, null, false, true, true));
        assertEquals(2, newest.size());
        assertEquals("h5", newest.get(0).getUuid());
        assertEquals("h3", newest.get(1).getUuid());

        // BACKWARD from anchor h2, whose time is 20, returns later messages oldest first. It
        // leaves out the anchor itself and the deleted h4, giving h3 and h5. The limit of 10 is
        // more than what remains.
        List<IMMessage> fromAnchor = MessageQueryManager.getInstance().queryLocal(new MessageQueryOption("peer", SessionTypeEnum.P2P,
                20, 0, 0, "h2", 10, GetMessageDirectionEnum.BACKWARD, null, false, true, true));
        assertEquals(2, fromAnchor.size());
        assertEquals("h3", fromAnchor.get(0).getUuid());
        assertEquals("h5", fromAnchor.get(1).getUuid());
    }

    @Test
    public void storedRowsKeepTheirConfigsAndStatus() {
        // Outgoing message that carries optional keys. After the round trip, the asserts show key
        // 107 set to 0 turning push off, key 26 turning message ack on, key 43 giving the env and
        // key 23 the anti-spam config id.
        Property property = packet(0, "me", "peer", "c1", 5);
        property.put(107, 0);
        property.put(26, 1);
        property.put(43, "env-a");
        property.put(25, 1);
        property.put(23, "biz");
        IMMessageImpl message = MsgBuilder.build(property, false, false, 0);
        // Status and error code are set after building, so the round trip checks that they are
        // stored and not taken from the packet.
        message.setStatus(MsgStatusEnum.fail);
        message.getMessageStatus().setErrorCode(7101);
        MsgDBHelper.insertOrUpdateMessage(message, false);

        IMMessageImpl read = MsgDBHelper.queryMessageByUuid("c1");
        assertFalse(read.isPushEnabled());
        assertTrue(read.needMsgAck());
        assertEquals("env-a", read.getEnv());
        assertEquals("biz", read.getNIMAntiSpamOption().antiSpamConfigId);
        assertEquals(MsgStatusEnum.fail, read.getStatus());
        assertEquals(7101, read.getMessageStatus().getErrorCode());
        // The packet sets no server id, so the stored server id reads back as 0, while an unknown
        // uuid gives null.
        assertEquals(Long.valueOf(0), MsgDBHelper.queryServerIdByUuid("c1"));
        assertNull(MsgDBHelper.queryServerIdByUuid("none"));
    }
}
