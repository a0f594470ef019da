/*
 * Enters a room on a ChatroomTestServer whose enter answer is extended with a CDN config that
 * points at a MockWebServer. That server returns the same one-message list on every request. A
 * proxy listener collects what onReceiveMessages delivers. The test waits until a message has
 * arrived and the CDN has been asked at least three times, then expects exactly one message with
 * the text, sender and room it was given. The finally block exits and destroys the client and
 * shuts down both servers.
 */
package com.netease.nimlib.v2.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimflutter.PluginHarness;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A room whose enter answer turns CDN polling on (third property: 1 on, 2 the addresses, 7 the interval in
 * seconds): the messages that the address serves reach the chatroom listener, once each however often they
 * are polled.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomCdnTest {

    @Test
    public void messageFromTheCdnReachesChatroomListenerOnce() throws Exception {
        new PluginHarness().initialize();
        Property message = new Property();
        message.put(1, "cdn-uuid-1");
        message.put(2, 0);
        message.put(3, "from cdn");
        message.put(21, "bob");
        // A count of 1 followed by the message property. Keys 3 and 21 carry the text and sender
        // that the assertions read back.
        byte[] list = new PacketWriter().putCount(1).put(message).toByteArray();
        MockWebServer cdn = new MockWebServer();
        cdn.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The same bytes answer every request, whatever its path, so every poll returns
                // the same message.
                return new MockResponse().setBody(new Buffer().write(list));
            }
        });
        cdn.start();
        ChatroomTestServer server = new ChatroomTestServer("room-7") {
            @Override
            protected boolean answerBody(PacketHeader request, PacketWriter body) {
                // The default answer body is written first. The CDN config property is appended
                // after it only for command 12, the enter request.
                boolean answered = super.answerBody(request, body);
                if (request.getCommandId() == 12) {
                    Property config = new Property();
                    config.put(1, 1);
                    config.put(2, cdn.url("/room-7").toString());
                    // Key 7 set to 1 is the polling interval from the header, so the three
                    // requests the test waits for come at short intervals.
                    config.put(7, 1);
                    body.put(config);
                }
                return answered;
            }
        };
        V2NIMChatroomClient client = V2NIMChatroomClient.newInstance();
        List<V2NIMChatroomMessage> received = new CopyOnWriteArrayList<>();
        client.getChatroomService().addChatroomListener((V2NIMChatroomListener) Proxy.newProxyInstance(
                V2NIMChatroomListener.class.getClassLoader(), new Class<?>[]{V2NIMChatroomListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReceiveMessages")) {
                        received.addAll((List<V2NIMChatroomMessage>) args[0]);
                    }
                    // Object's equals and hashCode are answered so that the listener can be stored
                    // and compared; every other call returns null.
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : null;
                }));
        try {
            client.enter("room-7", server.enterParams("acc"), entered -> { }, e -> {
                throw new AssertionError("enter failed: " + e.getCode());
            });
            // Three requests give the client at least two more polls of the same message after the
            // first, and those polls must not add to received.
            assertTrue(PluginHarness.waitFor(() -> !received.isEmpty() && cdn.getRequestCount() >= 3));
            assertEquals(1, received.size());
            assertEquals("from cdn", received.get(0).getText());
            assertEquals("bob", received.get(0).getSenderId());
            assertEquals("room-7", received.get(0).getRoomId());
        } finally {
            client.exit();
            V2NIMChatroomClient.destroyInstance(client.getInstanceId());
            server.close();
            cdn.shutdown();
        }
    }
}
