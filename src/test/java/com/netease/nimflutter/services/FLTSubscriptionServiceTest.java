/*
 * Runs a scripted user-status subscription session through AppStart.run against a local
 * MessagingServer and checks the answers, one per script entry. First the main LBS URL is pointed
 * at the server, the stored account is cleared and the LBS is refreshed. The test then waits for
 * the LBS callback to report 200 before the script runs. Afterwards it logs out, waits for the
 * logout status, closes the server and resets the LBS URL, in that order, whether or not the run
 * threw.
 */
package com.netease.nimflutter.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivomex.qzc.AppStart;
import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.netease.nimflutter.PluginHarness;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.push.net.lbs.LbsManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.server.MessagingServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Dart's user-status subscription calls through the plugin, to the SDK's subscription service, played by the app's
 * start against the servers' stand-in: refused calls come back with the SDK's code and text, accepted ones with
 * what the server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class FLTSubscriptionServiceTest {

    /**
     * Argument text shared by every subscription call.
     */
    private static final String S = "\"serviceName\":\"SubscriptionService\"";

    /** The session's answers are read from the returned list, not printed. */
    private static final PrintStream QUIET = new PrintStream(OutputStream.nullOutputStream());

    @Test
    public void subscriptionSessionComesBackToDartAsNimResults() throws Exception {
        List<Object> answers;
        // Taken before the try so the finally block can log out whatever the session did.
        V2NIMLoginService login = NIMClient.getService(V2NIMLoginService.class);
        MessagingServer server = new MessagingServer(0, 0);
        try {
            ServerConfig.getInstance().setLbsUrl("http://127.0.0.1:" + server.getHttpPort() + "/lbs");
            // what earlier tests left (their account, the link addresses of their servers) is not this session's:
            // the LBS is asked again, and its answer (this server's link) replaces them
            AccountInfo.clear();
            AtomicReference<Integer> lbsCode = new AtomicReference<>();
            // The callback keeps only the status code, so null means no answer yet.
            NativeHighAvailableGetLbsResponseCallback lbsAnswer = (code, response) -> lbsCode.set(code);
            LbsManager.getInstance().addLbsResponseCallback(lbsAnswer);
            LbsManager.getInstance().refreshLbs(true);
            assertTrue(PluginHarness.waitFor(() -> lbsCode.get() != null));
            // Removed once answered, so later LBS answers don't touch this test's reference.
            LbsManager.getInstance().removeLbsResponseCallback(lbsAnswer);
            assertEquals(200, (int) lbsCode.get());
            // Answers follow script positions: 0 initialize, 1 subscribe before login, 2 login, 3
            // subscribe with no ids, 4 subscribe alice and me for 120, 5 query, 6 unsubscribe
            // alice, 7 query again.
            answers = AppStart.run(new JSONArray("[{\"method\":\"initialize\",\"args\":{\"appKey\":\"test-app-key\"}},"
                    + "{\"method\":\"subscribeUserStatus\",\"args\":{" + S + ",\"accountIds\":[\"alice\"]}},"
                    + "{\"step\":\"login\",\"accountId\":\"me\",\"token\":\"t\"},"
                    + "{\"method\":\"subscribeUserStatus\",\"args\":{" + S + ",\"accountIds\":[]}},"
                    + "{\"method\":\"subscribeUserStatus\",\"args\":{" + S + ",\"accountIds\":[\"alice\",\"me\"],\"duration\":120}},"
                    + "{\"method\":\"queryUserStatusSubscriptions\",\"args\":{" + S + "}},"
                    + "{\"method\":\"unsubscribeUserStatus\",\"args\":{" + S + ",\"accountIds\":[\"alice\"]}},"
                    + "{\"method\":\"queryUserStatusSubscriptions\",\"args\":{" + S + "}}]"), QUIET);
        } finally {
            login.logout(null, null);
            // The logout status is awaited for up to ten seconds before the server closes.
            assertTrue(PluginHarness.waitFor(() -> login.getLoginStatus() == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT));
            server.close();
            ServerConfig.getInstance().setLbsUrl(null);
        }
        // Before login the call is refused with the illegal-state code.
        assertResult(190002, "illegal state", null, answers.get(1));
        assertEquals("logged in as me", answers.get(2));
        // An empty account list counts as an invalid parameter.
        assertResult(191004, "invalid parameter", null, answers.get(3));
        // one's own account can't be subscribed: it comes back failed
        assertResult(0, null, Collections.singletonMap("accountIds", Collections.singletonList("me")), answers.get(4));
        // The query lists only alice's subscription, and its 120 duration comes back as a long.
        List<?> subscriptions = (List<?>) ((Map<?, ?>) ((Map<?, ?>) answers.get(5)).get("data")).get("resultList");
        assertEquals(1, subscriptions.size());
        assertEquals("alice", ((Map<?, ?>) subscriptions.get(0)).get("accountId"));
        assertEquals(120L, ((Map<?, ?>) subscriptions.get(0)).get("duration"));
        // Unsubscribing alice reports no failed ids, and the query after it lists nothing.
        assertResult(0, null, Collections.singletonMap("accountIds", Collections.emptyList()), answers.get(6));
        assertResult(0, null, Collections.singletonMap("resultList", Collections.emptyList()), answers.get(7));
    }

    private static void assertResult(int code, String errorDetails, Object data, Object answer) {
        Map<?, ?> result = (Map<?, ?>) answer;
        assertEquals(code, result.get("code"));
        assertEquals(errorDetails, result.get("errorDetails"));
        assertEquals(data, result.get("data"));
    }
}
