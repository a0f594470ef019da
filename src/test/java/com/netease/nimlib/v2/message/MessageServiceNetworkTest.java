/*
 * Connects a real Connection to an ImServer on loopback, installs it in PushSettings, and drives
 * V2NIMMessageService through send, online receipt, revoke, team read receipts and a local message
 * list. setUp opens the databases, starts the server, waits until connected, then registers the
 * connection and the listener. tearDown undoes these steps and clears the sending-state cache, so
 * no state carries over to the next test. The listener appends to thread-safe lists that the tests
 * poll with ConvTestSupport.idleUntil. The server's sendCode decides whether a send succeeds.
 */
package com.netease.nimlib.v2.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMClearHistoryNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageDeletedNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.chatroom.ChatroomTestServer;
import com.netease.nimlib.v2.database.MessageSendingStateCache;
import com.netease.nimlib.v2.database.V2MessageDatabaseHelper;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.login.state.LoginStateMachine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 消息服务的网络一半，经 V2 消息服务的公开调用与本机回环的长连接服务端（ChatroomTestServer 的子类，只回答发送与撤回）：
 * 发送得到服务器的回包（成功带服务端 id，失败带结果码），在线下发的消息交给收消息的监听，撤回成功后通知撤回。
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceNetworkTest {

    /** 回答发送（30/1，结果码为 sendCode，成功时带服务端 id 与时间）、撤回（30/13）与群已读回执（31/28，回执失败的是 fail-1）；其余不回 */
    private static final class ImServer extends ChatroomTestServer {
        /**
         * The field is volatile so that a change made by the test thread is seen by whichever
         * thread answers requests.
         */
        volatile int sendCode = 200;
        /**
         * The counter is pre-incremented, so the first successful send gets 1001 as its server id
         * and 1700000000000 + 1001 = 1700000001001 as its time, the values the first test checks.
         */
        private long serverId = 1000;

        ImServer() throws Exception {
            // The room id passed to the base server plays no part in the answers this subclass
            // gives.
            super("unused");
        }

        @Override
        protected boolean answerBody(PacketHeader request, PacketWriter body) {
            // The message Property with id and time is written only when the send will succeed.
            // With another sendCode the body stays empty and only the code is sent.
            if (request.getServiceId() == 30 && request.getCommandId() == 1 && sendCode == 200) {
                Property message = new Property();
                message.put(12, ++serverId);
                message.put(7, 1700000000000L + serverId);
                body.put(message);
                return true;
            }
            // The team receipt reply always lists "fail-1" as the one id that did not go through,
            // whatever ids were sent.
            if (request.getServiceId() == 31 && request.getCommandId() == 28) {
                PacketUtils.putStringList(body, Collections.singletonList("fail-1"));
                return true;
            }
            // Send with a non-200 code and revoke get an answer with an empty body; per the class
            // comment, every other request goes unanswered.
            return request.getServiceId() == 30 && (request.getCommandId() == 1 || request.getCommandId() == 13);
        }

        @Override
        protected int answerCode(PacketHeader request) {
            // Only the send command uses sendCode; the revoke and receipt answers always carry
            // 200.
            return request.getCommandId() == 1 ? sendCode : 200;
        }
    }

    /**
     * Copy-on-write lists let listener callbacks add entries while the test thread reads size and
     * elements.
     */
    private final List<V2NIMMessage> received = new CopyOnWriteArrayList<>();
    private final List<V2NIMMessageRevokeNotification> revoked = new CopyOnWriteArrayList<>();
    /**
     * Only received messages and revoke notifications are recorded; the other callbacks are left
     * empty because no test checks them.
     */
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
        }

        @Override
        public void onMessageDeletedNotifications(List<V2NIMMessageDeletedNotification> notifications) {
        }

        @Override
        public void onMessageRevokeNotifications(List<V2NIMMessageRevokeNotification> notifications) {
            revoked.addAll(notifications);
        }

        @Override
        public void onClearHistoryNotifications(List<V2NIMClearHistoryNotification> notifications) {
        }
    };

    private ImServer server;
    private V2NIMMessageService service;

    @Before
    public void setUp() throws Exception {
        ConvTestSupport.openDatabases(ConvTestSupport.init(false));
        server = new ImServer();
        Connection connection = new Connection(new LoginStateMachine(RuntimeEnvironment.getApplication(), null));
        connection.connect(new WebLinkAddress(server.address()));
        // The test waits up to 10 s for the link before handing the connection to PushSettings, so
        // service requests are not issued on an unconnected link.
        assertTrue(ConvTestSupport.idleUntil(connection::isConnected, 10_000));
        PushSettings.getInstance().setConnection(connection);
        service = NIMClient.getService(V2NIMMessageService.class);
        service.addMessageListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        service.removeMessageListener(listener);
        // The connection is removed from PushSettings before the server closes, so nothing keeps
        // sending on a link that is going away.
        PushSettings.getInstance().setConnection(null);
        server.close();
        MessageSendingStateCache.clearAll();
        ConvTestSupport.closeDatabases();
    }

    /**
     * Sends to the P2P conversation with "peer" and returns whatever arrives first. Success and
     * failure set the same reference, so callers cast to V2NIMSendMessageResult or V2NIMError
     * depending on the outcome they expect.
     */
    private Object send(V2NIMMessage message) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        service.sendMessage(message, V2NIMConversationIdUtil.conversationId("peer", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P), null,
                outcome::set, outcome::set, null);
        assertTrue("send answered", ConvTestSupport.idleUntil(() -> outcome.get() != null, 15_000));
        return outcome.get();
    }

    @Test
    public void sendingGetsTheServersIdOrFailsWithItsCode() {
        V2NIMMessage message = V2NIMMessageCreator.createTextMessage("hello");
        V2NIMSendMessageResult result = (V2NIMSendMessageResult) send(message);
        assertEquals("1001", result.getMessage().getMessageServerId());
        assertEquals(1700000001001L, result.getMessage().getCreateTime());
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED, message.getSendingState());
        // The stored row must agree with the callback: status success and server id 1001, looked
        // up by the message's client id.
        assertEquals(MsgStatusEnum.success, MsgDBHelper.queryMessageByUuid(message.getMessageClientId()).getStatus());
        assertEquals(1001L, MsgDBHelper.queryMessageByUuid(message.getMessageClientId()).getServerId());

        // With 414, answerBody writes no body and answerCode returns 414. The send fails with that
        // code, the message state is FAILED, and the stored row is marked fail.
        server.sendCode = 414;
        V2NIMMessage refused = V2NIMMessageCreator.createTextMessage("refused");
        V2NIMError error = (V2NIMError) send(refused);
        assertEquals(414, error.getCode());
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, refused.getSendingState());
        assertEquals(MsgStatusEnum.fail, MsgDBHelper.queryMessageByUuid(refused.getMessageClientId()).getStatus());
    }

    @Test
    public void anOnlineMessageIsStoredAndReachesTheListeners() throws Exception {
        Property message = new Property();
        message.put(0, 0);
        message.put(1, ConvTestSupport.ME);
        message.put(2, "peer");
        message.put(7, 1700000000500L);
        message.put(8, 0);
        message.put(9, "hi there");
        // The client id "online-1" is what the database lookup below uses to prove the pushed
        // message was stored.
        message.put(11, "online-1");
        message.put(12, 77L);
        PacketWriter body = new PacketWriter();
        body.put(message);
        // The message is pushed unprompted as service 30, command 2, the way an online message
        // reaches the connection in this test.
        server.push(30, 2, body);

        assertTrue("received", ConvTestSupport.idleUntil(() -> !received.isEmpty(), 15_000));
        assertEquals("hi there", received.get(0).getText());
        assertEquals("peer", received.get(0).getSenderId());
        assertNotNull(MsgDBHelper.queryMessageByUuid("online-1"));
    }

    @Test
    public void aRevokeAnsweredByTheServerNotifiesARevoke() {
        // Sending first gives the message a server id (1001) before it is revoked.
        V2NIMSendMessageResult sent = (V2NIMSendMessageResult) send(V2NIMMessageCreator.createTextMessage("oops"));
        AtomicReference<Object> outcome = new AtomicReference<>();
        service.revokeMessage(sent.getMessage(), null, ignored -> outcome.set("ok"), outcome::set);

        // The test waits for both the revoke callback and the listener's notification, since they
        // may arrive in either order.
        assertTrue("revoke answered", ConvTestSupport.idleUntil(() -> outcome.get() != null && !revoked.isEmpty(), 15_000));
        assertEquals("ok", outcome.get());
        assertEquals(sent.getMessage().getMessageClientId(), revoked.get(0).getMessageRefer().getMessageClientId());
        // The revoke notification must point back at the sent message's client id and name this
        // account as the revoker.
        assertEquals(ConvTestSupport.ME, revoked.get(0).getRevokeAccountId());
    }

    /** 群已读回执：服务端未列为失败的消息记为已发回执（不是已删除），列出的仍待回执 */
    @Test
    public void teamReceiptsMarkTheMessagesTheServerTookAsReceiptSent() {
        SdkConfig.getOptions().enableTeamMsgAck = true;
        List<V2NIMMessage> messages = new ArrayList<>();
        // Two team messages are built in conversation t1. Their server ids come from the string
        // lengths: 4 for "ok-1" and 6 for "fail-1", so the two never collide.
        for (String clientId : new String[]{"ok-1", "fail-1"}) {
            MessageImpl message = new MessageImpl();
            message.setClientId(clientId);
            message.setServerId(clientId.length());
            message.setMessageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
            message.setSenderId("peer");
            message.setReceiverId("t1");
            message.setSessionId("t1");
            message.setConversationType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
            messages.add(message);
        }
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The call succeeds as a whole even though the server reports one id as failed.
        service.sendTeamMessageReceipts(messages, v -> outcome.set("ok"), outcome::set);
        assertTrue("answered", ConvTestSupport.idleUntil(() -> outcome.get() != null, 15_000));

        assertEquals("ok", outcome.get());
        // "ok-1" was not in the server's failure list, so it is marked receipt-sent and is not
        // flagged deleted. "fail-1" was listed, so it stays unsent.
        assertTrue(messages.get(0).getMessageStatus().getReadReceiptSent());
        assertFalse(((MessageImpl) messages.get(0)).isDeleted());
        assertFalse(messages.get(1).getMessageStatus().getReadReceiptSent());
    }

    /**
     * 非严格、不限结束时间的向前查询，本地已有消息：以本地这一页回复一次，不再向服务器查历史（命令 6）
     */
    @Test
    public void aLocalPageAnswersGetMessageListOnceWithoutAskingTheServer() throws Exception {
        MessageImpl stored = new MessageImpl();
        stored.setClientId("local-1");
        stored.setMessageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        stored.setText("stored");
        stored.setSenderId("local-peer");
        stored.setReceiverId(ConvTestSupport.ME);
        stored.setSessionId("local-peer");
        stored.setConversationType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        // The message is saved only to the local database, so any answer containing it must come
        // from local storage.
        assertTrue(V2MessageDatabaseHelper.saveMessage(stored, false));

        List<Object> answers = new CopyOnWriteArrayList<>();
        service.getMessageList(V2NIMMessageListOption.V2NIMMessageListOptionBuilder.builder(
                        V2NIMConversationIdUtil.conversationId("local-peer", V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P)).build(),
                answers::add, answers::add);
        assertTrue("answered", ConvTestSupport.idleUntil(() -> !answers.isEmpty(), 10_000));
        // The first answer is the message list, and its first element is the stored local message.
        assertEquals("local-1", ((V2NIMMessage) ((List<?>) answers.get(0)).get(0)).getMessageClientId());
        // The test waits 2 s for a request of command 6; null shows the server was never asked for
        // history.
        assertNull("history request", server.next(6, 2_000));
        // The count is checked after that wait, so a late second answer would still be caught.
        assertEquals(1, answers.size());
    }
}
