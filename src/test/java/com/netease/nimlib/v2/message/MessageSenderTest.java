/*
 * Drives MessageSender.sendMessage directly against opened local databases and a fake connection
 * that records each request instead of transmitting it. Each test builds a message, sends it
 * through the send helper, then checks the captured requests, the stored IMMessageImpl and the
 * error code left on the returned Responder. setUp must run before any send because the sender
 * relies on the SDK config, the logged-in account and both databases. tearDown undoes each of
 * these and clears the sending-state cache, so nothing from one test carries into the next.
 */
package com.netease.nimlib.v2.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request.TalkRequest;
import com.netease.nimlib.biz.request.V2TalkRequestAlt;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.v2.database.MessageSendingStateCache;
import com.netease.nimlib.v2.database.V2MainDatabaseManager;
import com.netease.nimlib.v2.invocation.V2ResultHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 发消息：参数检查失败时以对应错误码回复调用方；合法的消息先以失败状态存入本地，再作为打好包的请求交给请求派发。
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    /**
     * Requests handed to the fake connection, in send order; tests check its size and clear it
     * between sends.
     */
    private final List<ProtocolRequest> sent = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig.init(context, "test_app", new SDKOptions(), true);
        AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
        DatabaseManager.getInstance().open(context, "me");
        V2MainDatabaseManager.getInstance().open(context, "me");
        // Swaps in a connection whose send only records the request and reports success, so
        // nothing leaves the process and the packet can be inspected afterwards.
        PushSettings.getInstance().setConnection(new Connection(null) {
            @Override
            public boolean send(ProtocolRequest request) {
                sent.add(request);
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        // Detaches the fake connection first so no late send lands in this test's list, then
        // closes both databases and drops the cached sending states and login info.
        PushSettings.getInstance().setConnection(null);
        DatabaseManager.getInstance().close();
        V2MainDatabaseManager.getInstance().close();
        MessageSendingStateCache.clearAll();
        AccountInfo.clear();
    }

    /**
     * Wraps one call with a fresh V2ResultHolder as responder and returns it, so a test reads the
     * outcome (for example getErrorCode) from the holder after sendMessage returns; the two null
     * arguments are the same for every test.
     */
    private static Responder send(V2NIMMessage message, V2NIMConversationType type, String receiverId) {
        Responder responder = new V2ResultHolder<>();
        // 与服务代理交来的调用一样：调用已被执行，之后的 dispatch 是它的响应
        responder.consumeDepth();
        MessageSender.getInstance().sendMessage(responder, message, null, type, receiverId, null);
        return responder;
    }

    @Test
    public void validMessageIsSavedAndDispatchedAsAPackedTalkRequest() {
        V2NIMMessage message = V2NIMMessageCreator.createTextMessage("hello");
        send(message, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, "peer");

        // Exactly one request is expected, because a P2P text message yields a single TalkRequest.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0) instanceof TalkRequest);
        Property packet = ((TalkRequest) sent.get(0)).getPacket();
        // Packet layout pinned by this test: receiver at tag 1, text at tag 9, client id at tag
        // 11, and tag 8 holding 0 for this P2P send.
        assertEquals("peer", packet.getString(1));
        assertEquals("hello", packet.getString(9));
        assertEquals(message.getMessageClientId(), packet.getString(11));
        assertEquals(0, packet.getInteger(8));
        assertEquals("the send task marks the packet as sent", 1, packet.getInteger(13));

        // The stored copy has status fail while the request is in flight, yet the message object
        // reports SENDING, so the two states must not be read as the same thing.
        IMMessageImpl stored = MsgDBHelper.queryMessageByUuid(message.getMessageClientId());
        assertEquals("saved as failed while in flight", MsgStatusEnum.fail, stored.getStatus());
        assertEquals("peer", stored.getSessionId());
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING, message.getSendingState());
    }

    @Test
    public void teamMessagesGoToTheTeamTalkRequest() {
        // Same kind of text message but with TEAM type: the sender picks V2TalkRequestAlt instead
        // of TalkRequest.
        send(V2NIMMessageCreator.createTextMessage("hi team"), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM, "t1");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0) instanceof V2TalkRequestAlt);
    }

    @Test
    public void invalidArgumentsFailWithTheirCodeAndSendNothing() {
        V2NIMMessage message = V2NIMMessageCreator.createTextMessage("x");
        // Each invalid case on its own yields INVALID_PARAMETER: an UNKNOWN conversation type, an
        // empty receiver id, and a null message.
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                send(message, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN, "peer").getErrorCode());
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                send(message, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, "").getErrorCode());
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                send(null, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, "peer").getErrorCode());
        // Rejected calls neither dispatch nor store: nothing is captured and there is no row for
        // the client id.
        assertTrue(sent.isEmpty());
        assertNull(MsgDBHelper.queryMessageByUuid(message.getMessageClientId()));
    }

    @Test
    public void aMessageAlreadySentIsRefused() {
        V2NIMMessage message = V2NIMMessageCreator.createTextMessage("once");
        send(message, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, "peer");
        // Giving the stored row a server id makes it look already delivered; the row is written
        // back so the next send sees it.
        IMMessageImpl stored = MsgDBHelper.queryMessageByUuid(message.getMessageClientId());
        stored.setServerId(99);
        MsgDBHelper.insertOrUpdateMessage(stored, true);
        // Clearing the capture list isolates the second send, which must add nothing.
        sent.clear();

        // Resending a message whose stored copy has a server id fails with MISUSE, not
        // INVALID_PARAMETER.
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(),
                send(message, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, "peer").getErrorCode());
        assertTrue(sent.isEmpty());
    }
}
