/*
 * Drives LinkClient against loopback peers: a plain ServerSocket for the TCP link, and a wss
 * MockWebServer for the web socket link. A Recorder turns the callback's reports into strings on a
 * queue, so each test reads them back in order with a 10-second poll; a missing report shows up as
 * null. Packets are built by hand in little-endian layout with the total length first, so the
 * tests can split, merge and echo them at byte level. The tests cover framing across reads,
 * sending, remote close, a refused connect, a bad length field, pause and quit.
 */
package com.netease.nimlib.push.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.ipc.model.IpcMessage;
import com.netease.nimlib.net.websocket.LocalhostTls;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.Packet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LinkClientTest {

    /**
     * Used only by the web socket test, whose server presents the rule's certificate; the TCP
     * tests do not use TLS.
     */
    @Rule
    public final LocalhostTls tls = new LocalhostTls();

    /** Records what the link reports, in order. */
    static final class Recorder implements LinkClient.Callback {
        /**
         * Written by the link's threads and polled by the test thread, hence a blocking queue.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override
        public void onConnected() {
        }

        @Override
        public void onError(int errorCode, Throwable e) {
            // A successful connect is reported here under STATE_CONNECTED rather than through
            // onConnected, which records nothing. Every other code is recorded with the
            // exception's simple class name, so those reports must carry a non-null exception.
            events.add(errorCode == LinkClient.STATE_CONNECTED ? "connected" : "disconnected:" + e.getClass().getSimpleName());
        }

        @Override
        public void onPacketReceived(BaseResponse.RawResponse response) {
            // Each packet becomes service/command/serial plus the body bytes still remaining; for
            // example, packet(4, 5, 1, 20000) is recorded as packet:4/5/1:20000.
            events.add("packet:" + response.header.getServiceId() + "/" + response.header.getCommandId()
                    + "/" + response.header.getSerialId() + ":" + response.body.remaining());
        }

        @Override
        public void onNetworkLost() {
        }

        /**
         * Returns null after 10 seconds without an event, which then fails the assertEquals that
         * called it.
         */
        String next() throws InterruptedException {
            return events.poll(10, TimeUnit.SECONDS);
        }
    }

    /** A whole packet: little-endian header (length included) and a body of bodyLength bytes. */
    private static byte[] packet(int serviceId, int commandId, int serialId, int bodyLength) {
        // The buffer is exactly header plus body. The body stays zeroed, since only its length is
        // ever checked.
        ByteBuffer buffer = ByteBuffer.allocate(Packet.HEADER_LENGTH + bodyLength).order(ByteOrder.LITTLE_ENDIAN);
        // The length field counts the header too, so packet(2, 3, 7, 5) starts with HEADER_LENGTH
        // + 5. The ids are cast to a byte and a short, so larger values are cut to those widths.
        buffer.putInt(Packet.HEADER_LENGTH + bodyLength).put((byte) serviceId).put((byte) commandId)
                .putShort((short) serialId).put((byte) 0).putShort((short) 200);
        return buffer.array();
    }

    private static IpcMessage message(final byte[] data) {
        // getPacket returns null and getData wraps the array anew on each call. The first test
        // expects exactly these bytes to arrive at the peer.
        return new IpcMessage() {
            @Override
            public Packet getPacket() {
                return null;
            }

            @Override
            public ByteBuffer getData() {
                return ByteBuffer.wrap(data);
            }
        };
    }

    @Test
    public void tcpLinkFramesPacketsAcrossReadsSendsAndReportsTheRemoteClose() throws Exception {
        // Bound to loopback on a free port with a backlog of 1, so the link's connection can
        // complete before accept is called.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Recorder recorder = new Recorder();
            LinkClient link = new LinkClient(recorder, LinkClient.Type.IM, "", "key");
            // connect returns true before the test accepts. The connected report is read only
            // after accept.
            assertTrue(link.connect(new WebLinkAddress("127.0.0.1", server.getLocalPort())));
            try (Socket peer = server.accept()) {
                assertEquals("connected", recorder.next());
                assertTrue(link.isConnected());

                byte[] request = packet(2, 3, 7, 5);
                // The request is read back with readFully, so the link may split it across writes
                // but must deliver every byte in order.
                link.send(message(request));
                byte[] got = new byte[request.length];
                new DataInputStream(peer.getInputStream()).readFully(got);
                assertArrayEquals(request, got);

                // one packet in two pieces, then two packets in one write
                OutputStream out = peer.getOutputStream();
                byte[] big = packet(4, 5, 1, 20000);
                // The first six bytes hold the length field and the service and command ids, but
                // not the whole header. The link therefore has to keep a partial header and wait
                // for the rest.
                out.write(Arrays.copyOf(big, 6));
                out.flush();
                // The pause makes it likely that the link reads the first piece on its own before
                // the rest arrives.
                Thread.sleep(100);
                out.write(Arrays.copyOfRange(big, 6, big.length));
                // Two packets back to back: one with a 3-byte body, then an empty one, which
                // starts right after the first packet's HEADER_LENGTH + 3 bytes.
                byte[] two = new byte[2 * Packet.HEADER_LENGTH + 3];
                System.arraycopy(packet(6, 7, 2, 3), 0, two, 0, Packet.HEADER_LENGTH + 3);
                System.arraycopy(packet(6, 8, 3, 0), 0, two, Packet.HEADER_LENGTH + 3, Packet.HEADER_LENGTH);
                out.write(two);
                out.flush();
                // Reports must come in send order, one per whole packet, with bodies of 20000, 3
                // and 0 bytes.
                assertEquals("packet:4/5/1:20000", recorder.next());
                assertEquals("packet:6/7/2:3", recorder.next());
                assertEquals("packet:6/8/3:0", recorder.next());
            }
            // Leaving the try closes the peer socket. The link reports the end of stream as a
            // ClosedChannelException and is no longer connected.
            assertEquals("disconnected:ClosedChannelException", recorder.next());
            assertFalse(link.isConnected());
        }
    }

    @Test
    public void refusedConnectAndBadLengthReportDisconnectButPauseDoesNot() throws Exception {
        int closedPort;
        // Binding and then closing a server socket leaves a port that is most likely free, so a
        // connect to it should be refused.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = server.getLocalPort();
        }
        Recorder recorder = new Recorder();
        LinkClient link = new LinkClient(recorder, LinkClient.Type.ROOM, "room", "key");
        link.connect(new WebLinkAddress("127.0.0.1", closedPort));
        assertEquals("disconnected:ConnectException", recorder.next());

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            link.connect(new WebLinkAddress("127.0.0.1", server.getLocalPort()));
            try (Socket peer = server.accept()) {
                assertEquals("connected", recorder.next());
                // A little-endian length of 3 is smaller than the 4-byte length field itself, so
                // it cannot describe a packet. The link reports an IOException and closes the
                // socket, which the peer sees as end of stream.
                peer.getOutputStream().write(new byte[]{3, 0, 0, 0});
                assertEquals("disconnected:IOException", recorder.next());
                assertEquals(-1, peer.getInputStream().read());
            }

            // The same LinkClient connects again after the error, so a link that has failed can
            // still be reused.
            link.connect(new WebLinkAddress("127.0.0.1", server.getLocalPort()));
            try (Socket peer = server.accept()) {
                assertEquals("connected", recorder.next());
                // pause closes the socket, which the peer reads as end of stream. Unlike the
                // errors above, it reports nothing within 300 ms.
                link.pause();
                assertEquals(-1, peer.getInputStream().read());
                assertFalse(link.isConnected());
                assertNull(recorder.events.poll(300, TimeUnit.MILLISECONDS));
            }
        }
    }

    /** The client speaks wss only: the local server's certificate is made the trust store ({@link LocalhostTls}). */
    @Test
    public void webSocketAddressCarriesPacketsThroughTheWebSocketChannel() throws Exception {
        // Created inside the test because only this test needs it; the finally block shuts it down
        // even when an assertion fails.
        MockWebServer server = new MockWebServer();
        final CountDownLatch serverClosed = new CountDownLatch(1);
        try {
            server.useHttps(tls.socketFactory(), false);
            // the server answers each frame with its packet's header and a 2-byte body, in one frame
            server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    // Bytes 4, 5 and 6 of the frame hold the service id, the command id and the
                    // low byte of the serial id. The reply therefore matches the request only
                    // while each id fits in a positive byte, as 9, 10 and 11 do.
                    byte[] reply = packet(bytes.getByte(4), bytes.getByte(5), bytes.getByte(6), 2);
                    webSocket.send(ByteString.of(reply));
                }

                // as a server does: the client's close is answered, which ends the connection on both sides
                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    webSocket.close(code, null);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    serverClosed.countDown();
                }
            }));
            server.start(InetAddress.getByName("127.0.0.1"), 0);

            Recorder recorder = new Recorder();
            LinkClient link = new LinkClient(recorder, LinkClient.Type.IM, "", "key");
            WebLinkAddress address = new WebLinkAddress("127.0.0.1", server.getPort());
            // Marked as a web socket address, the link is expected to upgrade at the /websocket
            // path checked below instead of opening a plain socket.
            address.setLinkType(WebLinkAddress.LinkType.WEBSOCKET);
            link.connect(address);
            assertEquals("connected", recorder.next());
            assertEquals("/websocket", server.takeRequest(10, TimeUnit.SECONDS).getPath());

            // A request with an empty body; the server's reply carries a 2-byte body and is
            // recorded as packet:9/10/11:2.
            link.send(message(packet(9, 10, 11, 0)));
            assertEquals("packet:9/10/11:2", recorder.next());
            // quit is expected to leave the link disconnected at once and to send a close that the
            // server answers.
            link.quit();
            assertFalse(link.isConnected());
            assertTrue(serverClosed.await(10, TimeUnit.SECONDS));
        } finally {
            server.shutdown();
        }
    }
}
