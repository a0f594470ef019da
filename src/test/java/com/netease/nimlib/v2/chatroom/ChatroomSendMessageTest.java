/*
 * Drives one chatroom client against a scripted local server. enter() builds a fresh client and a
 * server whose answer to command 6 depends on the volatile sendCode, then enters the room before
 * each test. The first test sends through the service, reads the request off the server and checks
 * the callback, then pushes messages back. It then raises sendCode so the next send fails. exit()
 * leaves the room, destroys the client instance and closes the server.
 */
package com.netease.nimlib.v2.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.nimflutter.PluginHarness;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomMessageCreator;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomService;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A message sent through the V2 chatroom service goes to the room server (command 6) and the server's answer
 * completes the send: a success answer gives the success callback the sent message with the server's time, and
 * the same message pushed back by the server (command 7) is not taken for a received one; an error answer
 * reaches the failure callback with the server's code and leaves the message failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomSendMessageTest {

    /**
     * The success answer carries this fixed value, and the test compares the message's create time
     * to it. A match shows the time came from the answer.
     */
    private static final long SERVER_TIME = 1700000000123L;

    private V2NIMChatroomClient client;
    private ChatroomTestServer server;
    /** The code the server answers a sent message with. */
    private volatile int sendCode = 200;

    @Before
    public void enter() throws Exception {
        // 消息的发送者取 IM 的登录帐号：其他测试留下的登录帐号（与聊天室帐号不同）会使发送被拒，所以先清掉
        AccountInfo.clear();
        // The harness is initialized before the client is created, and each test gets a new client
        // instance.
        new PluginHarness().initialize();
        client = V2NIMChatroomClient.newInstance();
        server = new ChatroomTestServer("room-6") {
            @Override
            protected boolean answerBody(PacketHeader request, PacketWriter body) {
                // Every other command, the enter request included, gets the default answer, so
                // only sends are scripted.
                if (request.getCommandId() != 6) {
                    return super.answerBody(request, body);
                }
                // Only a success answer gets a property. An error answer is carried by the code
                // from answerCode alone.
                if (sendCode == 200) {
                    Property answer = new Property();
                    answer.put(20, SERVER_TIME);
                    body.put(answer);
                }
                return true;
            }

            @Override
            protected int answerCode(PacketHeader request) {
                // Every other command answers 200, so entering succeeds whatever sendCode holds.
                return request.getCommandId() == 6 ? sendCode : 200;
            }
        };
        AtomicReference<V2NIMChatroomEnterResult> entered = new AtomicReference<>();
        // A failed enter throws at once instead of leaving the wait below to time out.
        client.enter("room-6", server.enterParams("acc"), entered::set, e -> {
            throw new AssertionError("enter failed: " + e.getCode());
        });
        // The command-12 request must reach the server before the test waits for the enter
        // callback.
        assertNotNull(server.next(12));
        assertTrue(PluginHarness.waitFor(() -> entered.get() != null));
    }

    @After
    public void exit() throws Exception {
        client.exit();
        // The instance is destroyed by its id, and the server is closed only after the client has
        // exited.
        V2NIMChatroomClient.destroyInstance(client.getInstanceId());
        server.close();
    }

    @Test
    public void serverAnswerCompletesTheSend() throws Exception {
        V2NIMChatroomService service = client.getChatroomService();
        List<V2NIMChatroomMessage> received = new CopyOnWriteArrayList<>();
        // A dynamic proxy means only onReceiveMessages needs handling; every other listener method
        // is answered by the handler below.
        service.addChatroomListener((V2NIMChatroomListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{V2NIMChatroomListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReceiveMessages")) {
                        @SuppressWarnings("unchecked")
                        List<V2NIMChatroomMessage> messages = (List<V2NIMChatroomMessage>) args[0];
                        received.addAll(messages);
                    }
                    // equals and hashCode get real answers so the service can store and compare
                    // the listener. Returning null from a proxy method with a primitive return
                    // type throws NullPointerException.
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : null;
                }));

        V2NIMChatroomMessage message = V2NIMChatroomMessageCreator.createTextMessage("hello room");
        AtomicReference<V2NIMSendChatroomMessageResult> sent = new AtomicReference<>();
        service.sendMessage(message, null, sent::set, e -> {
            throw new AssertionError("send failed: " + e.getCode());
        }, null);
        // Picks the command-6 request the client sent, so its body can be checked directly.
        ChatroomTestServer.Request request = server.next(6);
        assertNotNull("the message reached the server", request);
        // The first property of the request holds the text under tag 3.
        assertEquals("hello room", request.reader().readProperty().getString(3));
        assertTrue(PluginHarness.waitFor(() -> sent.get() != null));
        assertSame(message, sent.get().getMessage());
        assertEquals(SERVER_TIME, message.getCreateTime());
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED, message.getSendingState());

        // the server pushes the sent message back, then another member's: only the other one is received
        push(message.getMessageClientId(), "acc");
        push("uuid-bob", "bob");
        assertTrue(PluginHarness.waitFor(() -> !received.isEmpty()));
        assertEquals(1, received.size());
        assertEquals("uuid-bob", received.get(0).getMessageClientId());

        // Only sends after this point are refused; the first message's state is already final.
        sendCode = 13004;
        V2NIMChatroomMessage refused = V2NIMChatroomMessageCreator.createTextMessage("refused");
        AtomicReference<V2NIMError> error = new AtomicReference<>();
        // The success callback throws, so the refusal is seen only through error.
        service.sendMessage(refused, null, r -> {
            throw new AssertionError("refused message sent");
        }, error::set, null);
        assertTrue(PluginHarness.waitFor(() -> error.get() != null));
        assertEquals(13004, error.get().getCode());
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, refused.getSendingState());
    }

    @Test
    public void aFileMessageWhoseFileIsMissingFailsWithoutBeingSent() {
        // The path does not exist, so the send must fail with FILE_NOT_FOUND and leave the message
        // FAILED.
        V2NIMChatroomMessage message = V2NIMChatroomMessageCreator.createFileMessage("/no/such/file.txt", "file.txt", null);
        AtomicReference<V2NIMError> error = new AtomicReference<>();
        client.getChatroomService().sendMessage(message, null, r -> {
            throw new AssertionError("a missing file was sent");
        }, error::set, null);
        assertTrue(PluginHarness.waitFor(() -> error.get() != null));
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_NOT_FOUND.getCode(), error.get().getCode());
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, message.getSendingState());
    }

    /**
     * Builds a command-7 push. Tag 1 gets the client id and tag 21 the sender, the two values that
     * tell the echo apart from another member's message.
     */
    private void push(String clientId, String sender) throws Exception {
        Property message = new Property();
        message.put(1, clientId);
        message.put(2, 0);
        message.put(3, "text");
        message.put(21, sender);
        PacketWriter body = new PacketWriter();
        body.put(message);
        server.push(7, body);
    }
}
