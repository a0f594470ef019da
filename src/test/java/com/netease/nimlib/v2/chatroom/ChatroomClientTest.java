/*
 * Walks one client through its life cycle. The instance is found by its id and in the instance
 * list. enter is refused with the invalid-parameter code for null params and for an empty room id.
 * A valid enter then reaches the loopback server, and the test decodes the request body. After
 * exit, room info and the core attachment are gone, the core becomes inactive and the server sees
 * its link closed. destroyInstance in finally removes the client from lookup.
 */
package com.netease.nimlib.v2.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.nimflutter.PluginHarness;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The chatroom client as the app reaches it once the plugin has started the SDK: created and found by its id,
 * entering through the chatroom core (parameter checks, then the link and the enter request to a loopback
 * chatroom server), and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomClientTest {

    @Test
    public void clientEntersThroughItsCoreAndExitTearsDown() throws Exception {
        new PluginHarness().initialize();
        V2NIMChatroomClient client = V2NIMChatroomClient.newInstance();
        assertSame(client, V2NIMChatroomClient.getInstance(client.getInstanceId()));
        assertTrue(V2NIMChatroomClient.getInstanceList().contains(client));

        // try-with-resources closes the server even when an assertion fails.
        try (ChatroomTestServer server = new ChatroomTestServer("room-7")) {
            // refused before any link: no params, no room id
            assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), enterError(client, "room-7", null).getCode());
            assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), enterError(client, "", server.enterParams("acc")).getCode());

            AtomicReference<V2NIMChatroomEnterResult> entered = new AtomicReference<>();
            client.enter("room-7", server.enterParams("acc"), entered::set, e -> {
                throw new AssertionError("enter failed: " + e.getCode() + " " + e.getDesc());
            });
            ChatroomTestServer.Request enter = server.next(12);
            assertNotNull("the enter request reached the server", enter);
            // The enter request's header must carry service id 36.
            assertEquals(36, enter.header.getServiceId());
            // The first property carries the account at key 2 and the room id at key 5; the second
            // property carries the token at key 1000.
            com.netease.nimlib.push.packet.pack.PacketReader body = enter.reader();
            Property login = body.readProperty();
            assertEquals("acc", login.getString(2));
            assertEquals("room-7", login.getString(5));
            assertEquals("token", body.readProperty().getString(1000));
            assertTrue(PluginHarness.waitFor(() -> entered.get() != null));
            assertEquals("test room", entered.get().getChatroom().getRoomName());
            assertEquals("test room", client.getChatroomInfo().getRoomName());
            // Fetched before exit, because exit removes the attachment while the test still needs
            // the core to wait for isInactive.
            ChatroomCore core = ChatRoomManager.getInstance().getAttachment(client.getInstanceId());
            assertFalse(core.isNotEntered());

            client.exit();
            // Room info and the attachment are already cleared when exit returns, but the core's
            // shutdown and the link close finish later, hence the waits.
            assertNull(client.getChatroomInfo());
            assertNull(ChatRoomManager.getInstance().getAttachment(client.getInstanceId()));
            assertTrue(PluginHarness.waitFor(core::isInactive));
            assertTrue("the link was closed", server.awaitClosed());
        } finally {
            // In finally, so a failing assertion does not leave the instance in the list.
            V2NIMChatroomClient.destroyInstance(client.getInstanceId());
        }
        assertNull(V2NIMChatroomClient.getInstance(client.getInstanceId()));
    }

    /**
     * Calls enter with bad arguments and returns the error; the success callback fails the test,
     * since it must never run.
     */
    private static V2NIMError enterError(V2NIMChatroomClient client, String roomId,
                                         com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams params) {
        AtomicReference<V2NIMError> error = new AtomicReference<>();
        client.enter(roomId, params, r -> {
            throw new AssertionError("entered without parameters");
        }, error::set);
        assertTrue(PluginHarness.waitFor(() -> error.get() != null));
        return error.get();
    }
}
