/*
 * Tests ChannelBuilder against a loopback ServerSocket. RecordingHandler sits in the pipeline and
 * turns each inbound callback into a string on a queue, which the tests read in order with a
 * ten-second timeout. The tests cover three cases: a request and echo reply followed by a local
 * close, two writes where the first is too large to go out before the peer reads, and a connect to
 * a port whose server is already closed. Each test checks both the handler events and the
 * ChannelFuture state.
 */
package com.netease.nimlib.net.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.net.channel.handler.InboundHandler;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.HandlerContext;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ChannelBuilderTest {

    /** Records the inbound events it sees, in order. */
    static class RecordingHandler implements InboundHandler {
        /**
         * Events are queued so that the test can block on the next one with a timeout while
         * callbacks arrive.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        /**
         * Collects every byte read so far and is never reset, so each read event reports the total
         * received up to that point.
         */
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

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

        /**
         * Copies the buffer's remaining bytes, advancing its position. It is synchronized with
         * channelReadComplete so that a completion never reports a half-appended buffer.
         */
        @Override
        public synchronized void channelRead(Object msg) {
            ByteBuffer buffer = (ByteBuffer) msg;
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            received.write(bytes, 0, bytes.length);
        }

        /**
         * Emits the whole accumulated text, so if data arrives in pieces the test may first see a
         * prefix of 'echo hello'; the loop in the first test skips such events.
         */
        @Override
        public synchronized void channelReadComplete() {
            events.add("read:" + received.toString());
        }

        @Override
        public void exceptionCaught(Throwable cause) {
            events.add("exception:" + cause.getClass().getSimpleName());
        }

        /**
         * Returns null after 10 seconds with no event, which the assertions then report as a
         * mismatch.
         */
        String next() throws InterruptedException {
            return events.poll(10, TimeUnit.SECONDS);
        }
    }

    private static ChannelFuture connect(int port, RecordingHandler handler) {
        return new ChannelBuilder()
                .setTimeout(10000)
                .setHandler(pipe -> pipe.addLast("recorder", handler))
                .connect(new WebLinkAddress("127.0.0.1", port));
    }

    @Test
    public void channelSendsThroughPipelineAndReceivesReply() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<String> serverGot = new AtomicReference<>();
            CountDownLatch serverSawClose = new CountDownLatch(1);
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    byte[] request = new byte[5];
                    // Reads exactly the five bytes of 'hello', then answers with 'echo hello'.
                    new DataInputStream(s.getInputStream()).readFully(request);
                    serverGot.set(new String(request, "UTF-8"));
                    s.getOutputStream().write(("echo " + serverGot.get()).getBytes("UTF-8"));
                    s.getOutputStream().flush();
                    // A read returning -1 means the client closed its side, which the main thread
                    // waits on after closing the channel.
                    if (s.getInputStream().read() == -1) {
                        serverSawClose.countDown();
                    }
                } catch (Exception ignored) {
                }
            });
            peer.start();

            RecordingHandler handler = new RecordingHandler();
            ChannelFuture connected = connect(server.getLocalPort(), handler);
            // The channel must report active before anything is written to it.
            assertEquals("active", handler.next());
            assertTrue(connected.isDone() && connected.isSuccess());

            ChannelFuture written = connected.getChannel().getPipeline().write(ByteBuffer.wrap("hello".getBytes("UTF-8")));
            String read = handler.next();
            // The reply may arrive in pieces, so partial read events are skipped until the full
            // echo is seen or next() times out with null.
            while (read != null && !read.equals("read:echo hello")) {
                read = handler.next();
            }
            assertEquals("read:echo hello", read);
            assertEquals("hello", serverGot.get());
            assertTrue(written.isDone() && written.isSuccess());

            // The local close must fire inactive in the handler and end the stream the peer is
            // reading.
            connected.getChannel().close();
            assertEquals("inactive", handler.next());
            assertTrue(serverSawClose.await(10, TimeUnit.SECONDS));
            assertFalse(connected.getChannel().isActive());
        }
    }

    @Test
    public void largeWritesWaitForTheSocketAndKeepTheirOrder() throws Exception {
        // 32 MiB cannot all go out while nothing reads the other end, so the first write stays
        // pending until the test reads.
        final byte[] big = new byte[32 * 1024 * 1024];
        Arrays.fill(big, (byte) 'a');
        final byte[] tail = "tail".getBytes("UTF-8");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            RecordingHandler handler = new RecordingHandler();
            ChannelFuture connected = connect(server.getLocalPort(), handler);
            try (Socket s = server.accept()) {
                assertEquals("active", handler.next());
                ChannelFuture first = connected.getChannel().getPipeline().write(ByteBuffer.wrap(big));
                ChannelFuture second = connected.getChannel().getPipeline().write(ByteBuffer.wrap(tail));
                // nothing is read yet, so the first buffer cannot have gone out whole
                Thread.sleep(200);
                // Both futures stay pending: the second write waits behind the first rather than
                // overtaking it.
                assertFalse(first.isDone());
                assertFalse(second.isDone());

                byte[] all = new byte[big.length + tail.length];
                InputStream in = s.getInputStream();
                // Reading exactly big plus tail bytes and comparing both parts shows that both
                // writes went out whole and in order.
                new DataInputStream(in).readFully(all);
                assertArrayEquals(big, Arrays.copyOf(all, big.length));
                assertArrayEquals(tail, Arrays.copyOfRange(all, big.length, all.length));
                // Polls up to 400 times at 50 ms, about 20 seconds, for the second future to
                // complete once its bytes have been read.
                for (int i = 0; i < 400 && !second.isDone(); i++) {
                    Thread.sleep(50);
                }
                assertTrue(first.isSuccess() && first.isDone());
                assertTrue(second.isSuccess() && second.isDone());
            }
            // the peer closing its end closes the channel
            assertEquals("inactive", handler.next());
        }
    }

    @Test
    public void refusedConnectFailsTheFutureAndTellsTheHandler() throws Exception {
        // The server is closed right after its port is taken, so the connect below is expected to
        // be refused.
        int port;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = server.getLocalPort();
        }
        RecordingHandler handler = new RecordingHandler();
        ChannelFuture connected = connect(port, handler);
        // The failure reaches the handler as exceptionCaught, with no active event before it.
        assertEquals("exception:ConnectException", handler.next());
        // The future may complete after the handler is told, so it is polled for up to about 20
        // seconds.
        for (int i = 0; i < 400 && !connected.isDone(); i++) {
            Thread.sleep(50);
        }
        assertTrue(connected.isDone());
        assertFalse(connected.isSuccess());
        assertNotNull(connected.getCause());
        assertTrue(connected.getCause() instanceof ConnectException);
    }
}
