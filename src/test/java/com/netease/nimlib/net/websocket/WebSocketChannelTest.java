/*
 * Runs the wss channel built by WebSocketChannelBuilder once, end to end, against a local
 * MockWebServer. On the server side an okhttp WebSocketListener echoes each binary frame with an
 * "echo " prefix and answers the client's close. On the client side a pipeline handler turns
 * channel callbacks into strings on a queue. The test checks, in order, activation and the upgrade
 * path, one write and its echoed read, and a close seen on both ends. Every wait is capped at 10
 * seconds, so a missing event fails as a null or false rather than hanging.
 */
package com.netease.nimlib.net.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.net.channel.handler.InboundHandler;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.HandlerContext;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

/**
 * The client speaks wss only, so the local server uses a self-signed certificate for 127.0.0.1 that the
 * test also makes the trust store ({@link LocalhostTls}).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebSocketChannelTest {

    @Rule
    public final LocalhostTls tls = new LocalhostTls();

    private MockWebServer server;

    @Before
    public void setUp() {
        server = new MockWebServer();
        // false here means the server speaks TLS directly rather than acting as a tunnelling
        // proxy.
        server.useHttps(tls.socketFactory(), false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void webSocketChannelOpensSendsReceivesAndCloses() throws Exception {
        // Filled on the server's listener thread and read with timed polls, so the test thread can
        // wait on it.
        final BlockingQueue<Integer> serverClosing = new LinkedBlockingQueue<>();
        final CountDownLatch serverClosed = new CountDownLatch(1);
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // The echo goes back as a binary frame: "hello" reaches the client as "echo
                // hello", which channelRead records as "read:echo hello".
                webSocket.send(ByteString.encodeUtf8("echo " + bytes.utf8()));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The client's close code is recorded for the assertion made after close().
                // Replying with a close of its own lets the connection finish on both sides.
                serverClosing.add(code);
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Counted down only once both closes have been exchanged; the test waits on it
                // before checking that the channel is inactive.
                serverClosed.countDown();
            }
        }));
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Records channel callbacks as strings in arrival order. onAdded and channelReadComplete
        // record nothing, so an unexpected exception shows up as a mismatched poll.
        InboundHandler handler = new InboundHandler() {
            @Override
            public void onAdded(HandlerContext ctx) {
            }

            @Override
            public void channelActive() {
                events.add("active");
            }

            @Override
            public void channelInactive() {
                events.add("inactive");
            }

            @Override
            public void channelRead(Object msg) {
                // The message is taken to be a ByteBuffer. Its remaining bytes are copied out and
                // decoded with the platform charset, which is enough for the ASCII payloads here.
                ByteBuffer buffer = (ByteBuffer) msg;
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                events.add("read:" + new String(bytes));
            }

            @Override
            public void channelReadComplete() {
            }

            @Override
            public void exceptionCaught(Throwable cause) {
                events.add("exception:" + cause);
            }
        };
        // Receives the okhttp WebSocket handed to the open callback passed to connect.
        final BlockingQueue<WebSocket> opened = new LinkedBlockingQueue<>();
        WebSocketChannelBuilder builder = new WebSocketChannelBuilder()
                .setTimeout(10000)
                .setHandler(pipe -> pipe.addLast("recorder", handler));
        // connect returns a future at once; the assertions below wait on the recorded events
        // rather than on that future.
        ChannelFuture connected = builder.connect(new WebLinkAddress("127.0.0.1", server.getPort()), opened::add);

        // The handler's active event comes first, then the opened socket; both are awaited before
        // isActive is asserted.
        assertEquals("active", events.poll(10, TimeUnit.SECONDS));
        assertNotNull(opened.poll(10, TimeUnit.SECONDS));
        assertTrue(connected.getChannel().isActive());
        // The client is expected to upgrade on the /websocket path of the address it was given.
        assertEquals("/websocket", server.takeRequest(10, TimeUnit.SECONDS).getPath());

        // The write goes through the pipeline. Its future is checked only after the echo has
        // arrived, by which point the frame must have left.
        ChannelFuture written = connected.getChannel().getPipeline().write(ByteBuffer.wrap("hello".getBytes()));
        assertEquals("read:echo hello", events.poll(10, TimeUnit.SECONDS));
        assertTrue(written.isDone() && written.isSuccess());

        // Closing from the client side: the handler must then see inactive, and the server must
        // receive close code 1000.
        connected.getChannel().close();
        assertEquals("inactive", events.poll(10, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(1000), serverClosing.poll(10, TimeUnit.SECONDS));
        // the server's connection ends only when its close has gone out: shutdown waits for it at most 5 s
        assertTrue(serverClosed.await(10, TimeUnit.SECONDS));
        assertFalse(connected.getChannel().isActive());
        builder.shutdown();
    }
}
