/*
 * Exercises the library's HTTP paths against a MockWebServer on the loopback address, started
 * before and shut down after each test. One test asks the LBS service for a URL and waits for the
 * callback's code and body. The other posts a request whose check callback refuses the response
 * and expects the complete callback to report a non-200 code. Callbacks may run on other threads,
 * so results pass through one-slot blocking queues polled for at most ten seconds.
 */
package com.netease.nim.highavailable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The library's native HTTP requests and LBS answers, against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HighAvailableToolTest {

    private MockWebServer server;
    private final HighAvailableObject haObject = new HighAvailableObject();

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, which server.url() then uses.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void lbsAnswerReachesTheCallback() throws Exception {
        // The callback must receive this body unchanged, as the assertion below compares it
        // exactly.
        server.enqueue(new MockResponse().setBody("{\"common\":{\"weblink\":[\"127.0.0.1:1\"]}}"));
        final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(1);

        // true means the request was accepted; the answer comes later through the callback.
        assertTrue(haObject.getHighAvailableLBSService().getLbs(server.url("/lbs?k=v").toString(),
                HighAvailableLBSService.AddressFamily.kIPV4, new NativeHighAvailableGetLbsResponseCallback() {
                    @Override
                    public void onGetLbsResponse(int code, String response) {
                        answers.add(new Object[]{code, response});
                    }
                }));

        // poll returns null after ten seconds with no answer, so the test fails instead of
        // hanging.
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals(200, answer[0]);
        assertEquals("{\"common\":{\"weblink\":[\"127.0.0.1:1\"]}}", answer[1]);
        // Path and query reach the server as given.
        assertEquals("/lbs?k=v", server.takeRequest().getPath());
    }

    @Test
    public void aRejectedResponseFailsTheRequest() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200).setBody("not the links"));
        final BlockingQueue<HighAvailableTool.HttpRequestCheckParam> checked = new ArrayBlockingQueue<>(1);
        final BlockingQueue<HighAvailableTool.HttpRequestCompleteParam> completed = new ArrayBlockingQueue<>(1);
        HighAvailableTool.HavHttpRequest request = new HighAvailableTool.HavHttpRequest();
        request.setId(42);
        request.setUrl(server.url("/token").toString());
        request.setBody("{\"a\":1}");
        // Headers come as one string, one per line; X-Probe is read back from the recorded request
        // below.
        request.setHead("X-Probe: yes\nContent-Type: application/json");
        request.setCheckCallback(new HighAvailableTool.HttpRequestCheckCallback() {
            @Override
            public boolean onHttpRequestCheck(HighAvailableTool.HttpRequestCheckParam param, boolean isReq) {
                checked.add(param);
                // Returning false refuses the response even though its status is 200.
                return false;
            }
        });
        request.setCompleteCallback(new HighAvailableTool.HttpRequestCompleteCallback() {
            @Override
            public void onHttpRequestComplete(HighAvailableTool.HttpRequestCompleteParam result) {
                completed.add(result);
            }
        });

        // The outcome arrives through the complete callback, carrying the id 42 set above.
        assertTrue(haObject.getHighAvailableTool().postHttpRequest(request));

        HighAvailableTool.HttpRequestCompleteParam result = completed.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(42, result.getId());
        // A response that the check refused is no success, whatever its status.
        assertTrue(result.getCode().getErrorCode() != 200);
        HighAvailableTool.HttpRequestCheckParam param = checked.poll();
        assertEquals("not the links", param.getBody());
        assertEquals(0, param.getIndex());
        // With a body set, the request goes out as POST carrying that body and the X-Probe header.
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("yes", sent.getHeader("X-Probe"));
        assertEquals("{\"a\":1}", sent.getBody().readUtf8());
    }
}
