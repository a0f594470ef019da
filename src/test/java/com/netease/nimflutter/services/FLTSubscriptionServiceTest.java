package com.netease.nimflutter.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimflutter.PluginHarness;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.v2.chatroom.ChatroomTestServer;
import com.netease.nimlib.v2.login.state.LoginStateMachine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * Dart's user-status subscription calls through the plugin, to the SDK's subscription service: refused calls
 * come back with the SDK's code and text, accepted ones with what the (loopback) IM server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class FLTSubscriptionServiceTest {

    /** Answers subscribe (19/3) with "b" failed and unsubscribe (19/4) with none failed. */
    private static final class EventServer extends ChatroomTestServer {
        EventServer() throws Exception {
            super("unused");
        }

        @Override
        protected boolean answerBody(PacketHeader request, PacketWriter body) {
            if (request.getServiceId() != 19) {
                return false;
            }
            body.putStringList(request.getCommandId() == 3 ? Collections.singletonList("b") : Collections.<String>emptyList());
            return true;
        }
    }

    @After
    public void logout() {
        AccountInfo.clear();
        PushSettings.getInstance().setConnection(null);
    }

    @Test
    public void subscriptionCallsComeBackToDartAsNimResults() throws Exception {
        PluginHarness app = new PluginHarness();
        app.initialize();

        Map<String, Object> notLoggedIn = app.call("subscribeUserStatus", subscription("accountIds", Arrays.asList("a", "b")));
        assertEquals(190002, notLoggedIn.get("code"));
        assertEquals("illegal state", notLoggedIn.get("errorDetails"));

        try (EventServer server = new EventServer()) {
            AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
            Connection connection = new Connection(new LoginStateMachine(RuntimeEnvironment.getApplication(), null));
            connection.connect(new WebLinkAddress(server.address()));
            assertTrue(PluginHarness.waitFor(connection::isConnected));
            PushSettings.getInstance().setConnection(connection);

            Map<String, Object> noAccounts = app.call("subscribeUserStatus", subscription());
            assertEquals(191004, noAccounts.get("code"));
            assertEquals("invalid parameter", noAccounts.get("errorDetails"));

            Map<String, Object> subscribed = app.call("subscribeUserStatus", subscription("accountIds", Arrays.asList("a", "b"), "duration", 60));
            assertEquals(0, subscribed.get("code"));
            assertEquals(Collections.singletonMap("accountIds", Collections.singletonList("b")), subscribed.get("data"));
            assertNotNull(server.next(3));

            Map<String, Object> unsubscribed = app.call("unsubscribeUserStatus", subscription("accountIds", Collections.singletonList("a")));
            assertEquals(0, unsubscribed.get("code"));
            assertEquals(Collections.singletonMap("accountIds", Collections.emptyList()), unsubscribed.get("data"));
            assertNull(unsubscribed.get("errorDetails"));
        }
    }

    private static Map<String, Object> subscription(Object... keyValues) {
        Map<String, Object> args = PluginHarness.args(keyValues);
        args.put("serviceName", "SubscriptionService");
        return args;
    }
}
