package com.netease.nimflutter.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimflutter.PluginHarness;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.v2.chatroom.ChatroomTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dart's chatroom queue calls through the plugin: refused calls come back with the chatroom code's error code
 * and text, accepted ones with the success closures' maps of what the (loopback) chatroom server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class FLTChatroomQueueServiceTest {

    private static final int INVALID_PARAMETER = 191004;

    @Test
    public void queueCallsComeBackToDartAsNimResults() throws Exception {
        PluginHarness app = new PluginHarness();
        assertEquals(0, app.initialize().get("code"));
        V2NIMChatroomClient client = V2NIMChatroomClient.newInstance();
        int id = client.getInstanceId();
        try (ChatroomTestServer server = new ChatroomTestServer("room-q")) {
            Map<String, Object> notEntered = app.call("queueInit", queue(id, "size", 10));
            assertEquals(190002, notEntered.get("code"));
            assertEquals("illegal state", notEntered.get("errorDetails"));

            AtomicBoolean entered = new AtomicBoolean();
            client.enter("room-q", server.enterParams("owner"), r -> entered.set(true), e -> {
                throw new AssertionError("enter failed: " + e.getCode());
            });
            assertTrue(PluginHarness.waitFor(entered::get));

            assertRefused(app.call("queueInit", queue(id, "size", 1001)));
            assertRefused(app.call("queueInit", queue(id, "size", -1)));
            List<Map<String, Object>> tooMany = new ArrayList<>();
            for (int i = 0; i < 101; i++) {
                tooMany.add(PluginHarness.args("key", "k" + i, "value", "v"));
            }
            assertRefused(app.call("queueBatchUpdate", queue(id, "elements", tooMany)));
            assertRefused(app.call("queueBatchUpdate", queue(id, "elements",
                    Collections.singletonList(PluginHarness.args("key", "", "value", "v")))));

            Map<String, Object> init = app.call("queueInit", queue(id, "size", 1000));
            assertEquals(0, init.get("code"));
            assertNull(init.get("data"));
            // the refused calls sent nothing: the first init the server sees is this one
            ChatroomTestServer.Request initRequest = server.next(25);
            assertNotNull(initRequest);
            assertEquals(1000, initRequest.reader().readInt());

            Map<String, Object> polled = app.call("queuePoll", queue(id, "elementKey", "seat"));
            assertEquals(0, polled.get("code"));
            assertEquals(element("seat", "alice"), polled.get("data"));
            assertEquals("seat", server.next(21).reader().readString());

            Map<String, Object> listed = app.call("queueList", queue(id));
            assertEquals(Collections.singletonMap("elements", Collections.singletonList(element("seat", "alice"))), listed.get("data"));

            Map<String, Object> updated = app.call("queueBatchUpdate", queue(id, "elements",
                    Collections.singletonList(PluginHarness.args("key", "seat", "value", "bob")), "notificationEnabled", true));
            assertEquals(Collections.singletonMap("notExistKeys", Collections.singletonList("gone")), updated.get("data"));
        } finally {
            V2NIMChatroomClient.destroyInstance(id);
        }
    }

    /** Refused by the chatroom code: its error's code and text, no data, and nothing sent to the server. */
    private static void assertRefused(Map<String, Object> answer) {
        assertEquals(INVALID_PARAMETER, answer.get("code"));
        assertEquals("invalid parameter", answer.get("errorDetails"));
        assertNull(answer.get("data"));
    }

    private static Map<String, Object> queue(int instanceId, Object... keyValues) {
        Map<String, Object> args = PluginHarness.args(keyValues);
        args.put("serviceName", "ChatroomQueueService");
        args.put("instanceId", instanceId);
        return args;
    }

    private static Map<String, Object> element(String key, String value) {
        Map<String, Object> map = PluginHarness.args("key", key, "value", value);
        map.put("accountId", null);
        map.put("nick", null);
        return map;
    }
}
