/*
 * Feeds login-sync and modify packets through ConvTestSupport.receive, then checks the message
 * table, the recent-contact row and the calls made to a registered V2 message listener. The
 * listener keeps two lists, one for received messages and one for modified messages, and ignores
 * every other callback. message builds one P2P text message Property addressed to
 * ConvTestSupport.ME. list writes a count followed by the Properties, which is the body layout
 * that both sync commands are given here. setUp opens the databases before adding the listener,
 * and tearDown removes it before closing them.
 */
package com.netease.nimlib.biz.messagesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.message.V2NIMClearHistoryNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSource;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.v2.ConvTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录同步下发的离线消息（同步服务命令 4）与漫游消息（22）存入本地、计入会话未读并交给 V2 消息监听，已有的不再交；
 * 消息被修改的通知也交给 V2 消息监听。
 */
@RunWith(RobolectricTestRunner.class)
public class SyncMsgListHandlerTest {

    /**
     * Kept in arrival order, because the tests assert by index which message came first.
     */
    private final List<V2NIMMessage> received = new CopyOnWriteArrayList<>();
    private final List<V2NIMMessage> modified = new CopyOnWriteArrayList<>();
    private final V2NIMMessageListener listener = new V2NIMMessageListener() {
        @Override
        public void onReceiveMessages(List<V2NIMMessage> messages) {
            received.addAll(messages);
        }

        @Override
        public void onSendMessage(V2NIMMessage message) {
        }

        @Override
        public void onReceiveTeamMessageReadReceipts(List<V2NIMTeamMessageReadReceipt> readReceipts) {
        }

        @Override
        public void onReceiveMessagesModified(List<V2NIMMessage> messages) {
            modified.addAll(messages);
        }

        @Override
        public void onMessageDeletedNotifications(List<V2NIMMessageDeletedNotification> notifications) {
        }

        @Override
        public void onMessageRevokeNotifications(List<V2NIMMessageRevokeNotification> notifications) {
        }

        @Override
        public void onClearHistoryNotifications(List<V2NIMClearHistoryNotification> notifications) {
        }
    };

    @Before
    public void setUp() {
        ConvTestSupport.openDatabases(ConvTestSupport.init(false));
        NIMClient.getService(V2NIMMessageService.class).addMessageListener(listener);
    }

    @After
    public void tearDown() {
        NIMClient.getService(V2NIMMessageService.class).removeMessageListener(listener);
        ConvTestSupport.closeDatabases();
    }

    /**
     * The time argument is written under two tags and the text is built from the uuid, so "u2"
     * gives "text of u2", the content the test later reads back.
     */
    private static Property message(String uuid, String from, long time) {
        Property property = new Property();
        property.put(0, SessionTypeEnum.P2P.getValue());
        property.put(1, ConvTestSupport.ME);
        property.put(2, from);
        property.put(7, time);
        property.put(8, MsgTypeEnum.text.getValue());
        property.put(9, "text of " + uuid);
        property.put(11, uuid);
        property.put(12, time);
        return property;
    }

    private static PacketWriter list(Property... messages) {
        // The count comes first and must equal the number of Properties that follow, for example 2
        // for two messages.
        PacketWriter body = new PacketWriter().putInt(messages.length);
        for (Property message : messages) {
            body.put(message);
        }
        return body;
    }

    @Test
    public void offlineAndRoamingMessagesAreStoredCountedAndHandedToListeners() {
        // The packet lists u2 (time 2000) before u1 (time 1000), yet the first message the
        // listener gets is u1.
        ConvTestSupport.receive(4, 4, 200, list(message("u2", "bob", 2000), message("u1", "bob", 1000)));
        assertTrue(ConvTestSupport.idleUntil(() -> received.size() == 2, 20000));
        assertEquals("u1", received.get(0).getMessageClientId());
        assertEquals(V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_OFFLINE, received.get(0).getMessageSource());
        assertEquals("text of u2", MsgDBHelper.queryMessageByUuid("u2").getContent());
        RecentContactRequest recent = MsgDBHelper.queryRecentContact("bob", SessionTypeEnum.P2P);
        assertNotNull(recent);
        // Both new messages from bob count as unread (2), and the recent message is u2, the one
        // with the later time.
        assertEquals(2, recent.getUnreadCount());
        assertEquals("u2", recent.getRecentMessageId());

        // 漫游中 u2 本地已有，只有 u3 是新的
        ConvTestSupport.receive(4, 22, 200, list(message("u2", "bob", 2000), message("u3", "carol", 3000)));
        // Waits for at least three and then idles once more, so a second delivery of the already
        // stored u2 would show up before exactly three is asserted.
        assertTrue(ConvTestSupport.idleUntil(() -> received.size() >= 3, 20000));
        ConvTestSupport.idle();
        assertEquals(3, received.size());
        assertEquals("u3", received.get(2).getMessageClientId());
        assertEquals(V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_ROAMING, received.get(2).getMessageSource());
        assertNotNull(MsgDBHelper.queryMessageByUuid("u3"));
        // bob's unread count stays at 2 because the repeated u2 is not counted again, and u3
        // belongs to carol's session.
        assertEquals(2, MsgDBHelper.queryRecentContact("bob", SessionTypeEnum.P2P).getUnreadCount());
    }

    @Test
    public void modifiedMessageReachesTheMessageListener() {
        // Seeds a stored message with modify time 100, so the notice below with time 200 is newer
        // and gets applied.
        IMMessageImpl stored = new IMMessageImpl();
        stored.setUuid("m1");
        stored.setServerId(42);
        stored.setSessionId("bob");
        stored.setSessionType(SessionTypeEnum.P2P);
        stored.setFromAccount("bob");
        stored.setDirect(MsgDirectionEnum.In);
        stored.setMsgType(MsgTypeEnum.text.getValue());
        stored.setContent("before");
        stored.setTime(1000);
        stored.setStatus(MsgStatusEnum.success);
        stored.setModifyTime(100);
        MsgDBHelper.insertOrUpdateMessage(stored, false);

        Property notify = new Property();
        notify.put(0, SessionTypeEnum.P2P.getValue());
        notify.put(11, "m1");
        notify.put(9, "after");
        notify.put(62, 200L);
        notify.put(67, 0);
        // Unlike the sync lists, this body is a single Property with no count in front of it.
        ConvTestSupport.receive(30, 39, 200, new PacketWriter().put(notify));
        assertTrue(ConvTestSupport.idleUntil(() -> !modified.isEmpty(), 20000));
        assertEquals("m1", modified.get(0).getMessageClientId());
        // The listener receives the new text "after", not the stored "before".
        assertEquals("after", modified.get(0).getText());
    }
}
