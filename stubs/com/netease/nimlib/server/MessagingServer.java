// Stand-in for the messaging service's servers (the LBS, the IM link and the chatroom link), which can't be had.
// It speaks the SDK's own packets (PacketHeader, PacketReader, PacketWriter, Property) with the service and command
// numbers of the client's requests, keeps real state and computes each answer from the request. It serves what the
// plugin's jobs need and no more; any other request gets no answer, so the SDK's own time-out runs.
package com.netease.nimlib.server;

import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * HTTP (default port 8080): "/lbs" answers {"common": {"link": [link address]}}, "/chatroom/lbs" answers
 * {"link": [link address], "weblink": [], "quiclink": []}; the link address is the host the request came to and
 * the link port. The link (default port 8081), one TCP connection per client, packets framed as LinkClient reads
 * them (little-endian length first, header, body), neither compressed nor encrypted, as the client sends them:
 * <ul>
 * <li>IM login (26/2): any account and token; answered with the client's own info (device id, connection id, its
 * address, client type, os, login time) and the other logins of the same account. Logout (26/3): no answer.</li>
 * <li>User-status subscriptions (19/3 subscribe, 19/4 unsubscribe, 19/5 unsubscribe all, 19/6 query of accounts,
 * 19/7 query of all), kept per account with each one's duration (seconds) and time; expired ones are gone. An
 * account can't subscribe to itself, and can only unsubscribe what it has: those come back as failed.</li>
 * <li>Chatroom (service 13 or 36): enter (12) creates the room at its first enter, whose account is its creator;
 * exit (4). Each room has an ordered key/value queue: offer (20) adds or replaces a key, refused (414) when full;
 * poll (21) by key, or the head for an empty key (404 when missing); list (22); peek (23, 404 when empty);
 * drop (24); init (25) sets the size limit (1000 until then); batch update (26) updates the keys that exist and
 * answers the ones that don't. A transient element goes when its owner leaves the room.</li>
 * </ul>
 * Start: {@code java -cp target/classes com.netease.nimlib.server.MessagingServer [httpPort [linkPort]]}; it
 * listens on 127.0.0.1, or on the host in the system property "nim.server.host".
 */
public class MessagingServer implements AutoCloseable {

    private static final int QUEUE_LIMIT = 1000;

    private final HttpServer http;

    private final ServerSocket link;

    private final Set<Client> clients = new CopyOnWriteArraySet<>();

    /** account -> (subscribed account -> {duration in seconds, time}) */
    private final Map<String, Map<String, long[]>> subscriptions = new HashMap<>();

    private final Map<String, Room> rooms = new HashMap<>();

    private int connections;

    /** Whether each request is printed (when started from the command line). */
    private static boolean verbose;

    public static void main(String[] args) throws Exception {
        verbose = true;
        MessagingServer server = new MessagingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        log("http on " + server.getHttpPort() + ", link on " + server.getLinkPort());
        Thread.currentThread().join();
    }

    /** Listens on the given ports (0: any free port). */
    public MessagingServer(int httpPort, int linkPort) throws IOException {
        InetAddress host = InetAddress.getByName(System.getProperty("nim.server.host", "127.0.0.1"));
        link = new ServerSocket(linkPort, 50, host);
        http = HttpServer.create(new InetSocketAddress(host, httpPort), 50);
        http.createContext("/", this::lbs);
        http.start();
        Thread acceptor = new Thread(this::accept, "messaging-server-link");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getLinkPort() {
        return link.getLocalPort();
    }

    private void lbs(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String address = "\"" + exchange.getLocalAddress().getAddress().getHostAddress() + ":" + getLinkPort() + "\"";
        String body = path.equals("/lbs") ? "{\"common\":{\"link\":[" + address + "]}}"
                : path.equals("/chatroom/lbs") ? "{\"link\":[" + address + "],\"weblink\":[],\"quiclink\":[]}" : null;
        log("http " + path + " -> " + (body != null ? body : 404));
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void accept() {
        while (!link.isClosed()) {
            try {
                Client client = new Client(link.accept());
                clients.add(client);
                Thread reader = new Thread(client::serve, "messaging-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public void close() throws IOException {
        link.close();
        http.stop(0);
        for (Client client : clients) {
            client.socket.close();
        }
    }

    private static void log(String line) {
        if (verbose) {
            System.out.println("[MessagingServer] " + line);
        }
    }

    /** A room: its creator, members (account -> member) and queue. */
    private static final class Room {
        final String creator;
        final Map<String, Property> members = new HashMap<>();
        final LinkedHashMap<String, String[]> queue = new LinkedHashMap<>();
        int limit = QUEUE_LIMIT;

        Room(String creator) {
            this.creator = creator;
        }
    }

    /** One link connection: an IM login (account, own info) or a chatroom member (room, account). */
    private final class Client {
        final Socket socket;
        final String connectionId;
        String account;
        Property info;
        String roomId;

        Client(Socket socket) {
            this.socket = socket;
            synchronized (MessagingServer.this) {
                connectionId = String.valueOf(++connections);
            }
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] lengthBytes = new byte[4];
                while (true) {
                    in.readFully(lengthBytes);
                    int length = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    if (length < Packet.HEADER_LENGTH) {
                        throw new IOException("bad packet length " + length);
                    }
                    byte[] packet = new byte[length];
                    System.arraycopy(lengthBytes, 0, packet, 0, 4);
                    in.readFully(packet, 4, length - 4);
                    PacketHeader header = new PacketHeader();
                    header.unmarshal(new PacketReader(packet, 0, Packet.HEADER_LENGTH));
                    PacketReader body = new PacketReader(packet, Packet.HEADER_LENGTH, length - Packet.HEADER_LENGTH);
                    PacketWriter answer = new PacketWriter();
                    int code;
                    synchronized (MessagingServer.this) {
                        code = answer(header, body, answer);
                    }
                    log(socket.getRemoteSocketAddress() + " " + header.getServiceId() + "/" + header.getCommandId()
                            + " -> " + (code < 0 ? "no answer" : code));
                    if (code >= 0) {
                        send(header, code, answer);
                    }
                }
            } catch (IOException | RuntimeException e) {
                synchronized (MessagingServer.this) {
                    leave();
                }
                clients.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }

        private void send(PacketHeader request, int code, PacketWriter body) throws IOException {
            ByteBuffer bodyBuffer = body.getBuffer();
            PacketHeader reply = new PacketHeader(request.getServiceId(), request.getCommandId());
            reply.setSerialId(request.getSerialId());
            reply.setResCode(code);
            reply.setPacketLength(Packet.HEADER_LENGTH + bodyBuffer.remaining());
            PacketWriter packet = new PacketWriter();
            packet.putHeader(reply);
            packet.putBuffer(bodyBuffer);
            OutputStream out = socket.getOutputStream();
            out.write(packet.toByteArray());
            out.flush();
        }

        /** Writes the answer's body; returns its result code, or -1 when the request gets no answer. */
        private int answer(PacketHeader header, PacketReader body, PacketWriter out) {
            int service = header.getServiceId();
            int command = header.getCommandId();
            if (service == 26 && command == 2) {
                return login(body.readProperty(), out);
            }
            if (service == 26 && command == 3) {
                info = null;
                return -1;
            }
            if (service == 19 && info != null) {
                return subscription(command, body, out);
            }
            if (service == 13 || service == 36) {
                if (command == 12) {
                    return enter(body.readProperty(), out);
                }
                if (command == 4) {
                    leave();
                    return -1;
                }
                Room room = roomId == null ? null : rooms.get(roomId);
                if (room != null) {
                    return queue(room, command, body, out);
                }
            }
            return -1;
        }

        private int login(Property request, PacketWriter out) {
            String requested = request.getString(19);
            if (requested == null || requested.isEmpty()) {
                return 414;
            }
            account = requested;
            info = new Property();
            info.put(1, request.getString(1));
            info.put(2, connectionId);
            info.put(3, socket.getInetAddress().getHostAddress());
            info.put(4, socket.getPort());
            info.put(5, request.getInteger(5));
            if (request.has(39)) {
                info.put(6, request.getInteger(39));
            }
            info.put(7, System.currentTimeMillis());
            info.put(9, request.getString(9));
            out.put(info);
            List<Property> others = new ArrayList<>();
            for (Client client : clients) {
                if (client != this && client.info != null && account.equals(client.account)) {
                    others.add(client.info);
                }
            }
            out.put(others);
            return 200;
        }

        private int subscription(int command, PacketReader body, PacketWriter out) {
            Property option = body.readProperty();
            List<String> accounts = body.remaining() > 0 ? PacketUtils.readStringList(body) : new ArrayList<String>();
            Map<String, long[]> mine = subscriptions.get(account);
            if (mine == null) {
                mine = new LinkedHashMap<>();
                subscriptions.put(account, mine);
            }
            long now = System.currentTimeMillis();
            for (Iterator<long[]> it = mine.values().iterator(); it.hasNext(); ) {
                long[] subscription = it.next();
                if (now >= subscription[1] + subscription[0] * 1000) {
                    it.remove();
                }
            }
            List<String> failed = new ArrayList<>();
            switch (command) {
                case 3:
                    for (String target : accounts) {
                        if (target.equals(account)) {
                            failed.add(target);
                        } else {
                            mine.put(target, new long[] {option.getLong(2), now});
                        }
                    }
                    break;
                case 4:
                    for (String target : accounts) {
                        if (mine.remove(target) == null) {
                            failed.add(target);
                        }
                    }
                    break;
                case 5:
                    mine.clear();
                    break;
                case 6:
                case 7:
                    List<Property> results = new ArrayList<>();
                    for (Map.Entry<String, long[]> entry : mine.entrySet()) {
                        if (command == 7 || accounts.contains(entry.getKey())) {
                            Property result = new Property();
                            result.put(102, entry.getKey());
                            result.put(2, entry.getValue()[0]);
                            result.put(105, entry.getValue()[1]);
                            results.add(result);
                        }
                    }
                    out.put(results);
                    return 200;
                default:
                    return -1;
            }
            out.putStringList(failed);
            return 200;
        }

        private int enter(Property login, PacketWriter out) {
            String room = login.getString(5);
            String member = login.getString(2);
            if (room == null || room.isEmpty() || member == null || member.isEmpty()) {
                return 414;
            }
            leave();
            Room entered = rooms.get(room);
            if (entered == null) {
                entered = new Room(member);
                rooms.put(room, entered);
            }
            roomId = room;
            account = member;
            Property self = new Property();
            self.put(1, room);
            self.put(2, member);
            self.put(3, member.equals(entered.creator) ? 1 : 0);
            self.put(5, login.has(20) ? login.getString(20) : member);
            if (login.has(21)) {
                self.put(6, login.getString(21));
            }
            if (login.has(22)) {
                self.put(7, login.getString(22));
            }
            self.put(8, 1);
            self.put(10, System.currentTimeMillis());
            self.put(14, 1);
            entered.members.put(member, self);
            Property info = new Property();
            info.put(1, room);
            info.put(9, 1);
            info.put(100, entered.creator);
            info.put(101, entered.members.size());
            out.put(info);
            out.put(self);
            return 200;
        }

        /** Leaves the room this link entered: the member goes, and the transient elements it owns. */
        private void leave() {
            Room room = roomId == null ? null : rooms.get(roomId);
            if (room != null && room.members.remove(account) != null) {
                for (Iterator<String[]> it = room.queue.values().iterator(); it.hasNext(); ) {
                    String[] element = it.next();
                    if (element[1] != null && element[1].equals(account)) {
                        it.remove();
                    }
                }
            }
            roomId = null;
        }

        private int queue(Room room, int command, PacketReader body, PacketWriter out) {
            Map<String, String[]> queue = room.queue;
            switch (command) {
                case 20:
                    String key = body.readString();
                    String value = body.readString();
                    boolean isTransient = body.readBoolean();
                    String owner = body.remaining() > 0 ? body.readString() : account;
                    if (!queue.containsKey(key) && queue.size() >= room.limit) {
                        return 414;
                    }
                    queue.put(key, new String[] {value, isTransient ? owner : null});
                    return 200;
                case 21:
                case 23:
                    String wanted = command == 21 ? body.readString() : "";
                    if (wanted.isEmpty()) {
                        wanted = queue.isEmpty() ? null : queue.keySet().iterator().next();
                    }
                    String[] element = wanted == null ? null : command == 21 ? queue.remove(wanted) : queue.get(wanted);
                    if (element == null) {
                        return 404;
                    }
                    out.putString(wanted);
                    out.putString(element[0]);
                    return 200;
                case 22:
                    out.putCount(queue.size());
                    for (Map.Entry<String, String[]> entry : queue.entrySet()) {
                        out.putString(entry.getKey());
                        out.putString(entry.getValue()[0]);
                    }
                    return 200;
                case 24:
                    queue.clear();
                    return 200;
                case 25:
                    room.limit = body.readInt();
                    return 200;
                case 26:
                    List<String> absent = new ArrayList<>();
                    for (int i = body.readSize(); i > 0; i--) {
                        String updated = body.readString();
                        String[] old = queue.get(updated);
                        String newValue = body.readString();
                        if (old == null) {
                            absent.add(updated);
                        } else {
                            old[0] = newValue;
                        }
                    }
                    out.putStringList(absent);
                    return 200;
                default:
                    return -1;
            }
        }
    }
}
