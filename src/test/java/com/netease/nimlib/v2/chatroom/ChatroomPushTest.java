/*
 * Before each test the client enters room-9 on a fresh ChatroomTestServer and waits for the enter
 * result. After each test it exits, destroys the client and closes the server. A test adds a
 * recording proxy as listener and waits until it is registered. It then has the server push one
 * message property and waits for the listener method it expects. Arguments are read back from
 * calls, which keeps only the last arguments of each method name.
 */
package com.netease.nimlib.v2.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimflutter.PluginHarness;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueListener;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Messages that the chatroom server pushes on the room link (command 7) reach the V2 listeners of the client
 * that entered: a text message its chatroom listener, a queue-change notification message its queue listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomPushTest {

    private V2NIMChatroomClient client;
    private ChatroomTestServer server;
    /** The listeners' calls: method name to its arguments. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    @Before
    public void enter() throws Exception {
        new PluginHarness().initialize();
        client = V2NIMChatroomClient.newInstance();
        server = new ChatroomTestServer("room-9");
        AtomicReference<V2NIMChatroomEnterResult> entered = new AtomicReference<>();
        client.enter("room-9", server.enterParams("acc"), entered::set, e -> {
            throw new AssertionError("enter failed: " + e.getCode());
        });
        // Waits first for the enter request at the server, then for the client's result callback.
        assertNotNull(server.next(12));
        assertTrue(PluginHarness.waitFor(() -> entered.get() != null));
    }

    @After
    public void exit() throws Exception {
        client.exit();
        V2NIMChatroomClient.destroyInstance(client.getInstanceId());
        server.close();
    }

    @Test
    public void pushedMessageReachesChatroomListener() throws Exception {
        client.getChatroomService().addChatroomListener(recorder(V2NIMChatroomListener.class));
        // getMemberCountByTag with a null tag is called only for its failure callback; its result
        // is ignored.
        afterRegistration(failure -> client.getChatroomService().getMemberCountByTag(null, count -> { }, failure));
        Property message = new Property();
        // The assertions read keys 1, 3 and 21 back as client id, text and sender; key 2, the
        // message type field, is 0 here.
        message.put(1, "uuid-1");
        message.put(2, 0);
        message.put(3, "hello room");
        message.put(20, 1700000000000L);
        message.put(21, "bob");
        push(message);

        assertTrue(PluginHarness.waitFor(() -> calls.containsKey("onReceiveMessages")));
        @SuppressWarnings("unchecked")
        List<V2NIMChatroomMessage> messages = (List<V2NIMChatroomMessage>) calls.get("onReceiveMessages")[0];
        assertEquals(1, messages.size());
        assertEquals("hello room", messages.get(0).getText());
        assertEquals("bob", messages.get(0).getSenderId());
        assertEquals("room-9", messages.get(0).getRoomId());
        assertEquals("uuid-1", messages.get(0).getMessageClientId());
    }

    @Test
    public void queueChangeNotificationReachesQueueListener() throws Exception {
        client.getChatroomQueueService().addQueueListener(recorder(V2NIMChatroomQueueListener.class));
        // queueOffer with null params is used the same way, only for its failure callback.
        afterRegistration(failure -> client.getChatroomQueueService().queueOffer(null, done -> { }, failure));
        Property message = new Property();
        message.put(1, "uuid-2");
        // Key 2 holds the message type, so this message is a notification.
        message.put(2, V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION.getValue());
        // The text is JSON whose queueChange field is itself a JSON string holding the event, key
        // and content; the queue listener gets key "seat" and value "bob" from it.
        message.put(3, "{\"id\":317,\"data\":{\"queueChange\":\"{\\\"_e\\\":\\\"OFFER\\\",\\\"key\\\":\\\"seat\\\",\\\"content\\\":\\\"bob\\\"}\"}}");
        message.put(21, "bob");
        push(message);

        assertTrue(PluginHarness.waitFor(() -> calls.containsKey("onChatroomQueueOffered")));
        V2NIMChatroomQueueElement element = (V2NIMChatroomQueueElement) calls.get("onChatroomQueueOffered")[0];
        assertEquals("seat", element.getKey());
        assertEquals("bob", element.getValue());
    }

    /**
     * Waits until a call made after adding a listener has failed: a service runs its calls in order on one
     * thread, so the listener is registered by then.
     */
    private static void afterRegistration(Consumer<V2NIMFailureCallback> call) {
        AtomicBoolean failed = new AtomicBoolean();
        // The callback only sets a flag, so a call that never fails makes the assertion fail after
        // waitFor gives up.
        call.accept(error -> failed.set(true));
        assertTrue(PluginHarness.waitFor(failed::get));
    }

    private void push(Property message) throws Exception {
        PacketWriter body = new PacketWriter();
        body.put(message);
        // Sends the single property as a packet body on the room link, unsolicited.
        server.push(7, body);
    }

    private <T> T recorder(Class<T> listener) {
        return listener.cast(Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, args) -> {
            // Object methods are answered here and never recorded, so putting the proxy in a
            // collection adds nothing to calls.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "recorder";
            }
            // Each call overwrites earlier arguments of the same method name; a call with no
            // arguments stores an empty array instead of null.
            calls.put(method.getName(), args == null ? new Object[0] : args);
            return null;
        }));
    }
}
