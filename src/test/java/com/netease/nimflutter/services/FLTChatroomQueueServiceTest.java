/*
 * Runs a scripted chatroom-queue session through AppStart.run against a local MessagingServer and
 * checks the returned answers, one per script entry in order. The script initializes, enters a
 * room, makes queue calls, exits, and calls once more. Chatroom LBS lookups point at the server's
 * HTTP port for the run. The finally block resets them and destroys all chatroom clients so later
 * tests start clean. Each checked answer is a map whose code, errorDetails and data are compared.
 */
package com.netease.nimflutter.services;

import static org.junit.Assert.assertEquals;

import com.brivomex.qzc.AppStart;
import com.netease.nimflutter.PluginHarness;
import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.server.MessagingServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Dart's chatroom queue calls through the plugin, played by the app's start against the servers' stand-in:
 * refused calls come back with the chatroom code's error code and text, accepted ones with the success closures'
 * maps of what the server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class FLTChatroomQueueServiceTest {

    /**
     * Argument text shared by every queue call; Java leaves $instanceId as written.
     */
    private static final String Q = "\"serviceName\":\"ChatroomQueueService\",\"instanceId\":\"$instanceId\"";

    /** The session's answers are read from the returned list, not printed. */
    private static final PrintStream QUIET = new PrintStream(OutputStream.nullOutputStream());

    @Test
    public void queueSessionComesBackToDartAsNimResults() throws Exception {
        List<Object> answers;
        // Ports of 0 let the server pick free ones, and try-with-resources closes it even if the
        // run throws.
        try (MessagingServer server = new MessagingServer(0, 0)) {
            ServerConfig.getInstance().setChatroomLbsUrls(
                    Collections.singletonList("http://127.0.0.1:" + server.getHttpPort() + "/chatroom/lbs"));
            // Answers follow script positions: 0 initialize, 1 enter, 2 init of 1001, 3 init of
            // 10, 4 and 5 the offers, 6 peek, 7 poll, 8 batch update, 9 list, 10 drop, 11 list, 12
            // exit, 13 list after exit.
            answers = AppStart.run(new JSONArray("[{\"method\":\"initialize\",\"args\":{\"appKey\":\"test-app-key\"}},"
                    + "{\"step\":\"enter\",\"roomId\":\"room-q\",\"accountId\":\"alice\",\"token\":\"t\"},"
                    + "{\"method\":\"queueInit\",\"args\":{" + Q + ",\"size\":1001}},"
                    + "{\"method\":\"queueInit\",\"args\":{" + Q + ",\"size\":10}},"
                    + "{\"method\":\"queueOffer\",\"args\":{" + Q + ",\"elementKey\":\"seat1\",\"elementValue\":\"alice\"}},"
                    + "{\"method\":\"queueOffer\",\"args\":{" + Q + ",\"elementKey\":\"seat2\",\"elementValue\":\"bob\"}},"
                    + "{\"method\":\"queuePeek\",\"args\":{" + Q + "}},"
                    + "{\"method\":\"queuePoll\",\"args\":{" + Q + ",\"elementKey\":\"seat1\"}},"
                    + "{\"method\":\"queueBatchUpdate\",\"args\":{" + Q + ",\"elements\":"
                    + "[{\"key\":\"seat2\",\"value\":\"carol\"},{\"key\":\"seat9\",\"value\":\"dave\"}]}},"
                    + "{\"method\":\"queueList\",\"args\":{" + Q + "}},"
                    + "{\"method\":\"queueDrop\",\"args\":{" + Q + "}},"
                    + "{\"method\":\"queueList\",\"args\":{" + Q + "}},"
                    + "{\"step\":\"exit\"},"
                    + "{\"method\":\"queueList\",\"args\":{" + Q + "}}]"), QUIET);
        } finally {
            ServerConfig.getInstance().setChatroomLbsUrls(null);
            V2NIMChatroomClient.destroyAll();
        }
        assertEquals("room-q", ((Map<?, ?>) answers.get(1)).get("roomId"));
        // A size of 1001 is refused as an invalid parameter, while the retry with 10 succeeds.
        assertResult(191004, "invalid parameter", null, answers.get(2));
        assertResult(0, null, null, answers.get(3));
        assertResult(0, null, null, answers.get(5));
        // Peek returns the first offered element, and the following poll of seat1 returns the same
        // one.
        assertResult(0, null, element("seat1", "alice"), answers.get(6));
        assertResult(0, null, element("seat1", "alice"), answers.get(7));
        // Batch update reports keys absent from the queue; seat9 was never offered.
        assertResult(0, null, Collections.singletonMap("notExistKeys", Collections.singletonList("seat9")), answers.get(8));
        // After polling seat1 and updating seat2, only seat2 with its new value remains, and seat9
        // was not added.
        assertResult(0, null, Collections.singletonMap("elements", Arrays.asList(element("seat2", "carol"))), answers.get(9));
        assertResult(0, null, Collections.singletonMap("elements", Collections.emptyList()), answers.get(11));
        // after exit the queue refuses calls
        assertResult(190002, "illegal state", null, answers.get(13));
    }

    /**
     * A null expected errorDetails or data requires that key to be missing or null in the answer.
     */
    private static void assertResult(int code, String errorDetails, Object data, Object answer) {
        Map<?, ?> result = (Map<?, ?>) answer;
        assertEquals(code, result.get("code"));
        assertEquals(errorDetails, result.get("errorDetails"));
        assertEquals(data, result.get("data"));
    }

    /**
     * Answers carry accountId and nick keys set to null, so the expected map needs them too for
     * Map.equals to hold.
     */
    private static Map<String, Object> element(String key, String value) {
        Map<String, Object> map = PluginHarness.args("key", key, "value", value);
        map.put("accountId", null);
        map.put("nick", null);
        return map;
    }
}
