/*
 * Checks how LbsRequest builds its ordered list of upload servers from an LBS answer served by a
 * local HTTP server, and how the address helpers tell IP literals from host names. setUp starts
 * the server on a free loopback port and counts each query, so the test can prove the answer is
 * fetched once and then reused.
 */
package com.netease.nimlib.v2.nos.lbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.net.upload.util.AddressUtil;
import com.netease.nimlib.v2.config2.ServerEndpoints;
import com.netease.nimlib.net.channel.pipeline.IpValidator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LbsRequestTest {

    private HttpServer server;
    private final AtomicInteger lbsQueries = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "test-app-key", null, true);
        // Port 0 lets the system choose a free port; the test reads it back when building the LBS
        // url.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/lbs", exchange -> {
            lbsQueries.incrementAndGet();
            // Canned answer: an empty lbs field and two upload entries, one IP literal and one
            // host name.
            byte[] body = "{\"lbs\":\"\",\"upload\":[\"http://10.1.2.3\",\"http://up.example.test\"]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void uploadServersComeFromTheCachedLbsAnswerBeforeTheDefault() {
        ServerEndpoints endpoints = ServerConfig.getInstance().getNosEndpoints();
        endpoints.setLbsUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/lbs");
        // Default NOS server, expected last in the list, and alone when LBS is off.
        endpoints.setNosUrl("https://127.0.0.1:1");
        LbsRequest request = new LbsRequest(RuntimeEnvironment.getApplication(), "test");

        // https first, and only for hosts that are not IP addresses
        String[] expected = {"https://up.example.test", "http://10.1.2.3", "http://up.example.test", "https://127.0.0.1:1"};
        // Two calls return the same list while the counter stays at 1, so the second call is
        // served from the cached answer.
        assertArrayEquals(expected, request.getUploadServers("bucket"));
        assertArrayEquals(expected, request.getUploadServers("bucket"));
        assertEquals(1, lbsQueries.get());

        // with LBS off only the default server is used
        endpoints.setEnabled(false);
        // finally turns the shared endpoints back on even if the assertion fails, so other tests
        // find LBS enabled.
        try {
            assertArrayEquals(new String[]{"https://127.0.0.1:1"}, request.getUploadServers("bucket"));
        } finally {
            endpoints.setEnabled(true);
        }
    }

    @Test
    public void ipAddressesAreRecognisedInLinksAndBrackets() {
        // An IP literal is recognised with a port and path, and an IPv6 literal in brackets; an
        // out-of-range octet (256) and a leading zero (01) are rejected.
        assertTrue(AddressUtil.isIpAddress("http://10.1.2.3:8080/path"));
        assertTrue(AddressUtil.isIpAddress("http://[2001:db8::1]:80"));
        assertFalse(AddressUtil.isIpAddress("http://up.example.test"));
        assertFalse(AddressUtil.isIpAddress("http://256.1.2.3"));
        assertFalse(AddressUtil.isIpAddress("http://01.1.2.3"));
        // isIpv6 accepts a bracketed mapped address but rejects two double colons, and isIpv4
        // rejects an IPv6 form.
        assertTrue(IpValidator.getInstance().isIpv6("[::ffff:10.1.2.3]"));
        assertFalse(IpValidator.getInstance().isIpv6("1::2::3"));
        assertFalse(IpValidator.getInstance().isIpv4("::1"));
    }
}
