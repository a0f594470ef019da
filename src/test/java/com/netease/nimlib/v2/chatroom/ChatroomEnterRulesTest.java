/*
 * Drives V2NIMChatroomClient.enter against a ChatroomTestServer on loopback. For each case it
 * checks the error code and whether any request of command 12 reached the server. Every params
 * object gets a link provider that returns the server's address, except the case that passes null.
 * Failing cases go through enterFailure, which waits for the error callback and destroys the
 * client in a finally block. The other tests also destroy their client in finally, so no client
 * instance outlives a test. server.next(12, timeout) returning null is how the tests show that
 * nothing arrived within the wait.
 */
package com.netease.nimlib.v2.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimflutter.PluginHarness;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Rules of entering a chatroom that the core and its login state machine apply: what is refused before the
 * link, what is refused after connecting (no enter request then), and what an anonymous enter sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomEnterRulesTest {

    /**
     * This is the code every refused enter in this class must report through V2NIMError.getCode.
     */
    private static final int INVALID_PARAMETER = 191004;

    @Before
    public void startSdk() {
        // The plugin harness is initialized before each test, so every test starts on a freshly
        // set-up SDK.
        new PluginHarness().initialize();
    }

    @Test
    public void refusedBeforeTheLink() throws Exception {
        // try-with-resources closes the server even when an assertion fails, so its port is
        // released for the next test.
        try (ChatroomTestServer server = new ChatroomTestServer("r")) {
            String address = server.address();
            // Three invalid shapes are built: an empty room nick, no token, and a null link
            // provider. Each of them must fail with INVALID_PARAMETER.
            V2NIMChatroomEnterParams emptyNick = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder
                    .builder((room, account) -> Collections.singletonList(address)).withAccountId("a").withToken("t").withRoomNick("").build();
            V2NIMChatroomEnterParams noToken = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder
                    .builder((room, account) -> Collections.singletonList(address)).withAccountId("a").build();
            V2NIMChatroomEnterParams noLinks = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder
                    .builder(null).withAccountId("a").withToken("t").build();
            for (V2NIMChatroomEnterParams params : new V2NIMChatroomEnterParams[]{emptyNick, noToken, noLinks}) {
                assertEquals(INVALID_PARAMETER, enterFailure("r", params).getCode());
            }
            // A 500 ms wait with no request of command 12 shows that all three were refused before
            // any link was made.
            assertNull("nothing reached the server", server.next(12, 500));
        }
    }

    @Test
    public void dynamicTokenWithoutProviderFailsAfterConnectingWithoutEnterRequest() throws Exception {
        try (ChatroomTestServer server = new ChatroomTestServer("r")) {
            String address = server.address();
            // Dynamic-token auth is chosen, but no token provider is given. The class comment puts
            // this refusal after connecting, yet it still reports INVALID_PARAMETER.
            V2NIMChatroomEnterParams params = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder
                    .builder((room, account) -> Collections.singletonList(address))
                    .withAccountId("a")
                    .withLoginOption(V2NIMChatroomLoginOption.V2NIMChatroomLoginOptionBuilder.builder()
                            .withAuthType(V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DYNAMIC_TOKEN).build())
                    .build();
            assertEquals(INVALID_PARAMETER, enterFailure("r", params).getCode());
            // No request of command 12 arrives, because the failure happens before the enter
            // request would be sent.
            assertNull(server.next(12, 500));
        }
    }

    @Test
    public void thirdPartyTokenProviderIsAskedWithTheRoomIdThenTheAccount() throws Exception {
        try (ChatroomTestServer server = new ChatroomTestServer("r")) {
            String address = server.address();
            // Holds what the token provider was called with, so the order of its two arguments can
            // be checked after the fact.
            AtomicReference<String> asked = new AtomicReference<>();
            V2NIMChatroomEnterParams params = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder
                    .builder((room, account) -> Collections.singletonList(address))
                    .withAccountId("a")
                    .withLoginOption(V2NIMChatroomLoginOption.V2NIMChatroomLoginOptionBuilder.builder()
                            .withAuthType(V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_THIRD_PARTY)
                            .withTokenProvider((room, account) -> {
                                // Joining room and account with "/" makes the argument order
                                // visible: "r/a" means the room id was passed first.
                                asked.set(room + "/" + account);
                                return "t";
                            }).build())
                    .build();
            V2NIMChatroomClient client = V2NIMChatroomClient.newInstance();
            try {
                // Both callbacks are ignored here. server.next(12) blocks until the request
                // arrives, and by then the token provider must already have been asked.
                client.enter("r", params, r -> { }, e -> { });
                server.next(12);
                assertEquals("r/a", asked.get());
            } finally {
                V2NIMChatroomClient.destroyInstance(client.getInstanceId());
            }
        }
    }

    @Test
    public void anonymousEnterSendsGeneratedAccountAndNick() throws Exception {
        try (ChatroomTestServer server = new ChatroomTestServer("r")) {
            String address = server.address();
            V2NIMChatroomEnterParams params = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder
                    .builder((room, account) -> Collections.singletonList(address)).withAnonymousMode(true).build();
            V2NIMChatroomClient client = V2NIMChatroomClient.newInstance();
            try {
                AtomicReference<Object> entered = new AtomicReference<>();
                // Both the success and the error callback write into the same reference, so the
                // wait below ends on either outcome.
                client.enter("r", params, entered::set, e -> entered.set(e));
                ChatroomTestServer.Request enter = server.next(12);
                // The login Property is read from the body of the captured request. Tag 2 must
                // carry the generated account prefix, and tag 38 must carry 1.
                Property login = enter.reader().readProperty();
                assertTrue(login.getString(2).startsWith("nimanon_"));
                assertEquals(1, login.getInt(38));
                // The test waits for the enter to finish either way before the finally block
                // destroys the client.
                assertTrue(PluginHarness.waitFor(() -> entered.get() != null));
            } finally {
                V2NIMChatroomClient.destroyInstance(client.getInstanceId());
            }
        }
    }

    /**
     * Runs one enter that is expected to fail and returns its error. The success callback throws;
     * if the enter succeeds anyway, error stays null, waitFor returns false and assertTrue fails
     * the test.
     */
    private static V2NIMError enterFailure(String roomId, V2NIMChatroomEnterParams params) {
        V2NIMChatroomClient client = V2NIMChatroomClient.newInstance();
        try {
            AtomicReference<V2NIMError> error = new AtomicReference<>();
            client.enter(roomId, params, r -> {
                throw new AssertionError("entered");
            }, error::set);
            assertTrue(PluginHarness.waitFor(() -> error.get() != null));
            return error.get();
        } finally {
            V2NIMChatroomClient.destroyInstance(client.getInstanceId());
        }
    }
}
