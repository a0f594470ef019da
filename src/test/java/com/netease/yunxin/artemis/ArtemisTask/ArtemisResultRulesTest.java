/*
 * Runs single Artemis probe tasks against loopback addresses and checks the JSON each one reports
 * to a MockWebServer created for every test. runAndTakeReport and params come from
 * ArtemisProbeTest, and every task gets the server's "/artemis" URL as its report address. Some
 * tasks override dig or tcpPing with fixed text, so the parsing of that text is tested without a
 * real probe; others aim at port 0 or at a port closedPort has just released, so the probe itself
 * fails. The last test checks that a task that throws calls back with CODE_EXCEPTION and posts no
 * report.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import static com.netease.yunxin.artemis.ArtemisTask.ArtemisProbeTest.params;
import static com.netease.yunxin.artemis.ArtemisTask.ArtemisProbeTest.runAndTakeReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.util.ArtemisConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.mockwebserver.MockWebServer;

/**
 * How the probes' answers are read and reported: the dig records, failures, and broken ping fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtemisResultRulesTest {

    private MockWebServer reportServer;
    private String reportAddr;

    @Before
    public void setUp() throws IOException {
        reportServer = new MockWebServer();
        // Bound to loopback on any free port; its URL with path /artemis is the address every task
        // reports to.
        reportServer.start(InetAddress.getByName("127.0.0.1"), 0);
        reportAddr = reportServer.url("/artemis").toString();
    }

    @After
    public void tearDown() throws IOException {
        reportServer.shutdown();
    }

    /**
     * Binds a loopback socket to a free port and closes it on leaving the try block, returning a
     * port with no listener for the connect-failure cases.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void digReportsTheFirstAaaaRecordOnly() throws Exception {
        YXArtemisDigIpv6 task = new YXArtemisDigIpv6("dig-2", "DIG", "YXArtemisDigIpv6", 0,
                new JSONObject().put("hostname", "a.example"), "user", "req", 0, reportAddr, null, null, null) {
            @Override
            public String dig(String hostname) {
                // Fixed dig text: a "0|" prefix, then one record per line. The first record is
                // type A, so the second line, the first AAAA record, is the one reported; its
                // empty ttl comes out as 0, and the b.example record is not picked.
                return "0|name:a.example,ttl:60,type:A,rr_data:10.0.0.1\n"
                        + "name:a.example,ttl:,type:AAAA,rr_data:fd00::1\n"
                        + "name:b.example,ttl:30,type:AAAA,rr_data:fd00::2\n";
            }
        };

        JSONObject report = runAndTakeReport(task, reportServer);

        JSONObject info = report.getJSONObject("task_info");
        assertEquals("a.example", info.getString("name"));
        assertEquals(0, info.getInt("ttl"));
        assertEquals("AAAA", info.getString("type"));
        assertEquals("fd00::1", info.getString("rr_data"));
        // The result keeps the records with the newlines taken out, so the third record's rr_data
        // can still be found in it.
        assertFalse(report.getString("result").contains("\n"));
        assertTrue(report.getString("result").contains("rr_data:fd00::2"));
    }

    @Test
    public void failuresAreReportedWithoutTheirPrefix() throws Exception {
        // The native probe refuses port 0 before it sends anything.
        JSONObject refused = runAndTakeReport(new YXArtemisUdpIpv6("udp-2", "UDP", "YXArtemisUdpIpv6", 0,
                params("127.0.0.1", 0, 3), "user", "req", 0, reportAddr, null, null, null), reportServer);
        // The message is reported without the code and separator in front of it, a negative code
        // marks the failure, and no ping counts appear.
        assertEquals("udp ping: invalid port", refused.getString("result"));
        assertTrue(refused.getInt("code") < 0);
        assertFalse(refused.getJSONObject("task_info").has("total_send"));

        // Nothing listens: every connect is lost, and there is no round trip to report.
        JSONObject lost = runAndTakeReport(new YXArtemisTcpIpv6("tcp-2", "TCP", "YXArtemisTcpIpv6", 0,
                params("127.0.0.1", closedPort(), 3), "user", "req", 0, reportAddr, null, null, null), reportServer);
        // With every connection refused, 0 received and 100.0 packet loss are reported, and
        // rtt_avg is left out.
        JSONObject info = lost.getJSONObject("task_info");
        assertEquals(0, info.getInt("total_recv"));
        assertEquals(100.0, info.getDouble("packet_loss"), 0.0);
        assertFalse(info.has("rtt_avg"));

        // A websocket that cannot connect is a failed task, with what happened as its message.
        JSONObject closed = runAndTakeReport(new YXArtemisWebsocket("ws-2", "WEBSOCKET", "YXArtemisWebsocket", 0,
                params("127.0.0.1", closedPort(), 3), "user", "req", 0, reportAddr, null, null, null), reportServer);
        // A websocket failure is reported as "task_failed", with a nonzero code and a message
        // mentioning onFailure in task_info.
        assertEquals("task_failed", closed.getString("result"));
        assertTrue(closed.getJSONObject("task_info").getInt("code") != 0);
        assertTrue(closed.getJSONObject("task_info").getString("message").contains("onFailure"));
    }

    @Test
    public void brokenPingFieldsAreDroppedOneByOne() throws Exception {
        YXArtemisTcpIpv6 task = new YXArtemisTcpIpv6("tcp-3", "TCP", "YXArtemisTcpIpv6", 0,
                params("127.0.0.1", 80, 3), "user", "req", 0, reportAddr, null, null, null) {
            @Override
            public String tcpPing(String hostname, int port, int count) {
                // The total_recv value is not a number and rtt_min has no value, so only those two
                // fields are dropped, while total_send 3 and packet_loss 0.00 still parse.
                return "0|total_send:3,total_recv:x,packet_loss:0.00,rtt_min";
            }
        };

        JSONObject info = runAndTakeReport(task, reportServer).getJSONObject("task_info");

        assertEquals(3, info.getInt("total_send"));
        assertEquals(0.0, info.getDouble("packet_loss"), 0.0);
        assertFalse(info.has("total_recv"));
        assertFalse(info.has("rtt_min"));
    }

    @Test
    public void aTaskThatThrowsIsNotReported() {
        // Without "count" the port is never read, so the ping's parseInt throws.
        final int[] finished = {Integer.MIN_VALUE};
        // Only "hostname" is given. The callback stores the finish code in an array that starts at
        // Integer.MIN_VALUE, so a callback that never fired cannot pass for a real code.
        new YXArtemisTcpIpv6("tcp-4", "TCP", "YXArtemisTcpIpv6", 0,
                new JSONObject(java.util.Collections.singletonMap("hostname", "127.0.0.1")), "user", "req", 0,
                reportAddr, null, null, new YXArtemisRunTaskCallback() {
                    @Override
                    public void onTaskFinished(String taskId, int code) {
                        finished[0] = code;
                    }
                }).run();

        // The task finishes with CODE_EXCEPTION, and the report server receives no request at all.
        assertEquals(ArtemisConstants.CODE_EXCEPTION, finished[0]);
        assertEquals(0, reportServer.getRequestCount());
    }
}
