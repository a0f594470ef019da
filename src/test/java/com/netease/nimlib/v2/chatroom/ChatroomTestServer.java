package com.netease.nimlib.v2.chatroom;

import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;

import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the chatroom link server on a loopback port: it answers the enter request (command 12) with the room
 * and the member; every request it gets is kept. A subclass
 * may answer other requests (see {@link #answerBody}) and with other result codes (see {@link #answerCode}).
 */
public class ChatroomTestServer implements AutoCloseable {

    public static final class Request {
        public final PacketHeader header;
        public final byte[] body;

        Request(PacketHeader header, byte[] body) {
            this.header = header;
            this.body = body;
        }

        public PacketReader reader() {
            return new PacketReader(body);
        }
    }

    private final ServerSocket serverSocket;
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<Boolean> closed = new LinkedBlockingQueue<>();
    private volatile Socket socket;
    private final String roomId;

    public ChatroomTestServer(String roomId) throws IOException {
        this.roomId = roomId;
        serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "chatroom-test-server");
        thread.setDaemon(true);
        thread.start();
    }

    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** Enter parameters for this server: its address from the link provider, no LBS, a static token. */
    public V2NIMChatroomEnterParams enterParams(String accountId) {
        final String address = address();
        return V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder.builder((room, account) -> Collections.singletonList(address))
                .withAccountId(accountId)
                .withToken("token")
                .withRoomNick("nick")
                .withLoginOption(V2NIMChatroomLoginOption.V2NIMChatroomLoginOptionBuilder.builder()
                        .withAuthType(V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT).build())
                .build();
    }

    /**
     * The next request whose command id is {@code commandId}, waiting up to ten seconds; the main looper runs
     * meanwhile, since the SDK moves link events to the main thread.
     */
    public Request next(int commandId) throws InterruptedException {
        return next(commandId, 10_000);
    }

    /** As {@link #next(int)}, waiting up to {@code millis}. */
    public Request next(int commandId, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Request request = requests.poll(5, TimeUnit.MILLISECONDS);
            if (request != null && request.header.getCommandId() == commandId) {
                return request;
            }
        }
        return null;
    }

    /** Whether the client closed the link within ten seconds (the main looper runs meanwhile). */
    public boolean awaitClosed() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (closed.poll(5, TimeUnit.MILLISECONDS) != null) {
                return true;
            }
        }
        return false;
    }

    private void serve() {
        try {
            socket = serverSocket.accept();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] lengthBytes = new byte[4];
            while (true) {
                in.readFully(lengthBytes);
                int length = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
                byte[] packet = new byte[length];
                System.arraycopy(lengthBytes, 0, packet, 0, 4);
                in.readFully(packet, 4, length - 4);
                PacketHeader header = new PacketHeader();
                header.unmarshal(new PacketReader(packet, 0, Packet.HEADER_LENGTH));
                byte[] body = new byte[length - Packet.HEADER_LENGTH];
                System.arraycopy(packet, Packet.HEADER_LENGTH, body, 0, body.length);
                requests.add(new Request(header, body));
                answer(header, out);
            }
        } catch (IOException e) {
            closed.add(true);
        }
    }

    /**
     * Writes the answer's body to a request; returns false when the request gets no answer.
     */
    protected boolean answerBody(PacketHeader request, PacketWriter body) {
        switch (request.getCommandId()) {
            case 12:
                Property room = new Property();
                room.put(1, roomId);
                room.put(3, "test room");
                body.put(room);
                Property member = new Property();
                member.put(1, roomId);
                member.put(2, "server-side-member");
                member.put(10, 1000L);
                body.put(member);
                break;
            default:
                // 其余请求（登出、账号配置等）不回复
                return false;
        }
        return true;
    }

    /** The answer's result code; 200 unless a subclass says otherwise. */
    protected int answerCode(PacketHeader request) {
        return 200;
    }

    private void answer(PacketHeader request, OutputStream out) throws IOException {
        PacketWriter body = new PacketWriter();
        if (!answerBody(request, body)) {
            return;
        }
        ByteBuffer bodyBuffer = body.getBuffer();
        PacketHeader reply = new PacketHeader(request.getServiceId(), request.getCommandId());
        reply.setSerialId(request.getSerialId());
        reply.setResCode(answerCode(request));
        reply.setPacketLength(Packet.HEADER_LENGTH + bodyBuffer.remaining());
        PacketWriter packet = new PacketWriter();
        packet.putHeader(reply);
        packet.putBuffer(bodyBuffer);
        synchronized (this) {
            out.write(packet.toByteArray());
            out.flush();
        }
    }

    /** Sends a packet that answers no request (serial 0, service 36) with this body, as the server pushes. */
    public void push(int commandId, PacketWriter body) throws IOException {
        push(36, commandId, body);
    }

    /** As {@link #push(int, PacketWriter)}, on another service (the IM link's). */
    public void push(int serviceId, int commandId, PacketWriter body) throws IOException {
        ByteBuffer bodyBuffer = body.getBuffer();
        PacketHeader header = new PacketHeader((byte) serviceId, (byte) commandId);
        header.setResCode(200);
        header.setPacketLength(Packet.HEADER_LENGTH + bodyBuffer.remaining());
        PacketWriter packet = new PacketWriter();
        packet.putHeader(header);
        packet.putBuffer(bodyBuffer);
        synchronized (this) {
            OutputStream out = socket.getOutputStream();
            out.write(packet.toByteArray());
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        Socket s = socket;
        if (s != null) {
            s.close();
        }
    }
}
