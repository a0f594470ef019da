/*
 * Runs each probe task (TCP ping, UDP ping, DNS lookup and websocket) against a target on
 * loopback, then reads the JSON report the task posts to a MockWebServer. Each task gets a task
 * id, a job id, params from params() and the report URL. runAndTakeReport enqueues one response,
 * runs the task on the test thread, then takes the posted request within 10 s. The LocalhostTls
 * rule supplies the socket factory for the wss target.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.net.websocket.LocalhostTls;
import com.netease.yunxin.artemis.Artemis.ArtemisTaskBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The probes against servers on this machine's loopback; each result is posted to a local report
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ArtemisProbeTest {

    /** the websocket probe's server speaks wss */
    @Rule
    public final LocalhostTls tls = new LocalhostTls();

    private MockWebServer reportServer;

    @Before
    public void setUp() throws IOException {
        // A fresh report server on a random loopback port for each test keeps one test's report
        // out of another test's queue.
        reportServer = new MockWebServer();
        reportServer.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        reportServer.shutdown();
    }

    /**
     * The port goes in as a string and the count as a number, the shapes the probe tasks read from
     * their params.
     */
    static JSONObject params(String hostname, int port, int count) throws Exception {
        return new JSONObject().put("hostname", hostname).put("port", String.valueOf(port)).put("count", count);
    }

    /** Runs the task as Artemis does and returns the report it posted. */
    static JSONObject runAndTakeReport(ArtemisTaskBase task, MockWebServer reportServer) throws Exception {
        // The response is enqueued before the task runs, so its post gets an answer. A null from
        // takeRequest means nothing was posted within 10 s.
        reportServer.enqueue(new MockResponse());
        task.run();
        RecordedRequest request = reportServer.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no report posted", request);
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void tcpPingConnectsToTheTarget() throws Exception {
        // No accept is needed on this socket, because the operating system completes TCP connects
        // into the backlog of 50.
        try (ServerSocket target = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // A count of 1 is raised to the least, 3.
            JSONObject report = runAndTakeReport(new YXArtemisTcpIpv6("tcp-1", "TCP", "YXArtemisTcpIpv6", 7,
                    params("127.0.0.1", target.getLocalPort(), 1), "user", "req", 0,
                    reportServer.url("/artemis").toString(), null, null, null), reportServer);

            // The report echoes the task id and job id 7 given to the constructor. Code 0 is
            // success, and the TCP report has no result key.
            assertEquals("tcp-1", report.getString("task_id"));
            assertEquals(7, report.getInt("job_id"));
            assertEquals(0, report.getInt("code"));
            assertFalse(report.has("result"));
            JSONObject info = report.getJSONObject("task_info");
            assertEquals("127.0.0.1", info.getString("hostname"));
            // Three sent and three received gives a packet loss of 0.0.
            assertEquals(3, info.getInt("total_send"));
            assertEquals(3, info.getInt("total_recv"));
            assertEquals(0.0, info.getDouble("packet_loss"), 0.0);
            // The round-trip times must be ordered min ≤ avg ≤ max, whatever their actual values.
            assertTrue(info.getDouble("rtt_min") <= info.getDouble("rtt_avg"));
            assertTrue(info.getDouble("rtt_avg") <= info.getDouble("rtt_max"));

            // Without a count the port is still read, and the least count, 3, is sent.
            JSONObject noCount = params("127.0.0.1", target.getLocalPort(), 1);
            // With count removed, the probe still falls back to sending 3, as asserted below.
            noCount.remove("count");
            JSONObject second = runAndTakeReport(new YXArtemisTcpIpv6("tcp-2", "TCP", "YXArtemisTcpIpv6", 7,
                    noCount, "user", "req", 0, reportServer.url("/artemis").toString(), null, null, null), reportServer);
            assertEquals(0, second.getInt("code"));
            assertEquals(3, second.getJSONObject("task_info").getInt("total_send"));
        }
    }

    @Test
    public void udpPingIsEchoed() throws Exception {
        try (final DatagramSocket echo = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // The echo thread sends every datagram back to its sender. Closing the socket at the
            // end of try-with-resources makes receive throw, which ends the loop.
            Thread echoer = new Thread(() -> {
                byte[] buffer = new byte[256];
                try {
                    while (true) {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        echo.receive(packet);
                        echo.send(packet);
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
            echoer.start();

            // A count of 5 is already above the least count of 3, so it is kept: 5 sent and 5
            // echoed back.
            JSONObject report = runAndTakeReport(new YXArtemisUdpIpv6("udp-1", "UDP", "YXArtemisUdpIpv6", 0,
                    params("127.0.0.1", echo.getLocalPort(), 5), "user", "req", 0,
                    reportServer.url("/artemis").toString(), null, null, null), reportServer);

            JSONObject info = report.getJSONObject("task_info");
            assertEquals(5, info.getInt("total_send"));
            assertEquals(5, info.getInt("total_recv"));
            assertEquals(0.0, info.getDouble("packet_loss"), 0.0);
            assertTrue(info.has("rtt_avg"));
        }
    }

    @Test
    public void digLooksUpTheHost() throws Exception {
        JSONObject report = runAndTakeReport(new YXArtemisDigIpv6("dig-1", "DIG", "YXArtemisDigIpv6", 0,
                new JSONObject().put("hostname", "localhost"), "user", "req", 0,
                reportServer.url("/artemis").toString(), null, null, null), reportServer);

        assertEquals(0, report.getInt("code"));
        assertEquals("localhost", report.getJSONObject("task_info").getString("hostname"));
        // The result text must contain an A record for localhost resolving to loopback, so this
        // test depends on the machine's resolver.
        assertTrue(report.getString("result"), report.getString("result").contains("type:A,rr_data:127.0.0.1"));
    }

    @Test
    public void websocketProbeOpensTheLink() throws Exception {
        MockWebServer target = new MockWebServer();
        final CountDownLatch targetClosed = new CountDownLatch(1);
        target.useHttps(tls.socketFactory(), false);
        // The target answers a close by closing with the same code, which completes the close
        // handshake; onClosed then releases the latch checked at the end.
        target.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                targetClosed.countDown();
            }
        }));
        target.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            JSONObject report = runAndTakeReport(new YXArtemisWebsocket("ws-1", "WEBSOCKET", "YXArtemisWebsocket", 0,
                    params("127.0.0.1", target.getPort(), 3), "user", "req", 0,
                    reportServer.url("/artemis").toString(), null, null, null), reportServer);

            // The probe requests the path /websocket; the wss URL in the report is built from
            // host, port and that path.
            assertEquals("/websocket", target.takeRequest(10, TimeUnit.SECONDS).getPath());
            assertEquals("connect success!", report.getString("result"));
            JSONObject info = report.getJSONObject("task_info");
            assertEquals(0, info.getInt("code"));
            assertEquals("wss://127.0.0.1:" + target.getPort() + "/websocket", info.getString("url"));
            assertEquals("", info.getString("message"));
            // the probe closes the link it opened; the server's side ends once the close is answered
            assertTrue(targetClosed.await(10, TimeUnit.SECONDS));
        } finally {
            // The target is shut down in finally so its port is released even when an assertion
            // fails.
            target.shutdown();
        }
    }
}
