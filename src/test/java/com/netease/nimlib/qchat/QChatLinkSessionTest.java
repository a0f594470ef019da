/*
 * Exercises the QChat long link and session under Robolectric. The tests cover the login property
 * at packet level, and two round trips through a local FakeServer that reads length-prefixed
 * packets and replies by copying the request's header with a result code. They also unit-test
 * QChatSessionTimer and QChatTicker. Tests that touch the SDK services call QChatTestSupport.start
 * themselves, and tearDown stops it after each one. The link tests send real requests over a
 * socket, wait for each packet by service and command id, then reply so the client's pending call
 * completes. Time moves only where ShadowSystemClock or the support helpers advance Robolectric's
 * clock.
 */
package com.netease.nimlib.qchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestRouter;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.link.QChatLoginPacketBuilder;
import com.netease.nimlib.qchat.request.QChatLoginRequest;
import com.netease.nimlib.qchat.request.QChatMarkMessagesReadRequest;
import com.netease.nimlib.qchat.support.QChatTicker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.qchat.enums.QChatAuthType;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;
import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.v2.ConvTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 圈组长连接与会话（任务 4）：登录包按登录参数构造；登录经应用提供的地址连上长连接后发出，
 * 登录回包使调用成功并进入已登录状态，退出登录同样经长连接；会话定时器限制同一频道的频繁调用；
 * 重连任务的延迟随次数递增，停止后不再安排。
 */
@RunWith(RobolectricTestRunner.class)
public class QChatLinkSessionTest {

    @After
    public void tearDown() {
        // Runs even when a test fails, so whatever start set up is undone before the next test.
        QChatTestSupport.stop();
    }

    @Test
    public void loginPacketFollowsTheLoginParam() {
        QChatTestSupport.start();
        QChatLoginParam param = new QChatLoginParam("app", "alice", "secret");
        param.setAuthType(QChatAuthType.DEFAULT);
        param.setCustomTag("tag");
        // DEFAULT auth is written as 0 in tag 3 and takes the token from the param unchanged.
        Property packet = QChatLoginPacketBuilder.buildLoginPacket(param);
        assertEquals("app", packet.getString(1));
        assertEquals("alice", packet.getString(2));
        assertEquals(0, packet.getInteger(3));
        assertEquals("secret", packet.getString(4));
        assertFalse(packet.has(5)); // 没有登录扩展时不写
        // Tag 7 carries the live session id of the QChatSession singleton, not a value taken from
        // the param.
        assertEquals(QChatSession.getInstance().getSessionId(), packet.getString(7));
        assertEquals("tag", packet.getString(12));

        // 动态 token：由应用的 token 提供者给出
        SdkConfig.getConfig().authProvider = account -> "dynamic-" + account;
        // authProvider is shared SDK config, so the finally block clears it for later tests. With
        // DYNAMIC, the token comes from the provider (dynamic-alice) instead of secret.
        try {
            param.setAuthType(QChatAuthType.DYNAMIC);
            assertEquals("dynamic-alice", QChatLoginPacketBuilder.buildLoginPacket(param).getString(4));
        } finally {
            SdkConfig.getConfig().authProvider = null;
        }

        // The request carries the property as its body. Service 24 and command 2 are the ids
        // FakeServer.await waits for at login.
        QChatLoginRequest request = new QChatLoginRequest(packet);
        assertEquals(24, request.getServiceId());
        assertEquals(2, request.getCommandId());
        assertEquals("alice", QChatTestSupport.bodyProperty(request).getString(2));
    }

    @Test
    public void loginAndLogoutGoOverTheLink() throws Exception {
        QChatTestSupport.start();
        // 不拦截：请求经长连接发往本地的测试服务器
        RequestRouter.getInstance().setInterceptor(QChatTestSupport.SESSION, null);
        List<StatusCode> statuses = new CopyOnWriteArrayList<>();
        Observer<QChatStatusChangeEvent> statusObserver = event -> statuses.add(event.getStatus());
        QChatServiceObserver observers = NIMClient.getService(QChatServiceObserver.class);
        // Registered with true here and removed with false in finally, so a failing test leaves no
        // observer behind.
        observers.observeStatusChange(statusObserver, true);
        try (FakeServer server = new FakeServer()) {
            QChatLoginParam param = new QChatLoginParam("test_app", "me", "token-1");
            // The login callback supplies the list of link addresses; here its only entry is the
            // fake server on loopback.
            param.setLoginCallback(account -> Collections.singletonList("127.0.0.1:" + server.port()));
            QChatService service = NIMClient.getService(QChatService.class);

            QChatTestSupport.Result<QChatLoginResult> login = new QChatTestSupport.Result<>();
            service.login(param).setCallback(login);
            // Blocks until the client has connected and sent its login packet, running main-looper
            // tasks meanwhile.
            Received loginPacket = server.await(24, 2);
            Property body = loginPacket.body.readProperty();
            assertEquals("test_app", body.getString(1));
            assertEquals("me", body.getString(2));
            assertEquals("token-1", body.getString(4));

            // The reply body is the client property, with the device id under tag 8, followed by a
            // size of 0. The login result's current client is expected to read device-1 from it.
            Property client = new Property();
            client.put(6, 1);
            client.put(8, "device-1");
            server.reply(loginPacket.header, 200, new PacketWriter().put(client).putSize(0));
            assertEquals(200, login.await());
            assertEquals("device-1", login.value.getCurrentClient().getDeviceId());
            assertEquals(StatusCode.LOGINED, QChatSession.getInstance().getStatus());
            // The status event can arrive after the session's own status has changed, so the test
            // waits for it instead of checking at once.
            assertTrue(QChatTestSupport.idleUntil(() -> statuses.contains(StatusCode.LOGINED), 20000));

            QChatTestSupport.Result<Void> logout = new QChatTestSupport.Result<>();
            service.logout().setCallback(logout);
            Received logoutPacket = server.await(24, 4);
            // An empty body is enough for the logout reply; afterwards the session's status is no
            // longer valid.
            server.reply(logoutPacket.header, 200, null);
            assertEquals(200, logout.await());
            assertFalse(QChatSession.getInstance().isStatusValid());
        } finally {
            observers.observeStatusChange(statusObserver, false);
        }
    }

    /**
     * 退出登录（重置）会停止观察 IM 在线状态；再次登录后 IM 掉线仍使圈组断开并准备重连
     */
    @Test
    public void imNetBrokenAfterLogoutAndLoginAgainBreaksTheQChatLink() throws Exception {
        QChatTestSupport.start();
        RequestRouter.getInstance().setInterceptor(QChatTestSupport.SESSION, null);
        QChatService service = NIMClient.getService(QChatService.class);
        // Two servers, and each login's callback names only its own server, so the second login
        // has to use a new connection.
        try (FakeServer first = new FakeServer(); FakeServer second = new FakeServer()) {
            loginOver(service, first);
            QChatTestSupport.Result<Void> logout = new QChatTestSupport.Result<>();
            service.logout().setCallback(logout);
            first.reply(first.await(24, 4).header, 200, null);
            assertEquals(200, logout.await());

            loginOver(service, second);
            // Delivered as if the IM side had reported NET_BROKEN. The QChat session must leave
            // LOGINED within the wait.
            TaskDispatcher.dispatch("AuthServiceObserver/observeOnlineStatus", StatusCode.NET_BROKEN);
            assertTrue(QChatTestSupport.idleUntil(() -> QChatSession.getInstance().getStatus() != StatusCode.LOGINED, 5000));
        }
    }

    /**
     * Shared login step: it points the login callback at the given server, answers the login
     * packet with an empty property and a zero size, and requires success and LOGINED.
     */
    private static void loginOver(QChatService service, FakeServer server) throws Exception {
        QChatLoginParam param = new QChatLoginParam("test_app", "me", "token-1");
        param.setLoginCallback(account -> Collections.singletonList("127.0.0.1:" + server.port()));
        QChatTestSupport.Result<QChatLoginResult> login = new QChatTestSupport.Result<>();
        service.login(param).setCallback(login);
        Received loginPacket = server.await(24, 2);
        server.reply(loginPacket.header, 200, new PacketWriter().put(new Property()).putSize(0));
        assertEquals(200, login.await());
        assertEquals(StatusCode.LOGINED, QChatSession.getInstance().getStatus());
    }

    @Test
    public void sessionTimerLimitsRepeatedCallsOnOneChannel() {
        // Built with 200, matching the 200 ms window advanced below; the second argument is left
        // at 0.
        QChatSessionTimer timer = new QChatSessionTimer(200, 0);
        assertTrue(timer.checkCurrent(8)); // 未启动视为已超时
        timer.setCurrentId(8);
        assertFalse(timer.checkCurrent(8));
        // Advancing exactly 200 ms is already enough, so a call at the window's end is allowed
        // again.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertTrue(timer.checkCurrent(8));
        timer.setCurrentId(8);
        // 其他频道不受限，并取消对原频道的计时
        assertTrue(timer.checkCurrent(9));
        assertTrue(timer.checkCurrent(8));

        // 经服务接口：200 毫秒内对同一频道再次标记已读以 416 结束
        QChatTestSupport.start();
        QChatMessageService messages = NIMClient.getService(QChatMessageService.class);
        // 服务实现是单例，其计时器跨测试保留：用本测试独有的频道
        // 调用在工作线程执行；等待时不推进时钟（QChatTestSupport 的等待每轮推进 10 毫秒），两次调用才总在 200 毫秒内
        messages.markMessageRead(new QChatMarkMessageReadParam(7, 88, 1));
        assertTrue(ConvTestSupport.idleUntil(
                () -> QChatTestSupport.sent.stream().anyMatch(QChatMarkMessagesReadRequest.class::isInstance), 20000));
        QChatTestSupport.Result<Void> again = new QChatTestSupport.Result<>();
        messages.markMessageRead(new QChatMarkMessageReadParam(7, 88, 2)).setCallback(again);
        assertTrue(ConvTestSupport.idleUntil(() -> again.done, 20000));
        assertEquals(416, again.code);
    }

    @Test
    public void reconnectDelaysGrowAndStopWhenTold() {
        QChatTestSupport.start();
        // 没有启动的 core 时重连只记日志，不连网
        QChatCore.getInstance().release();
        // Reconnect tasks count only while the session is NET_BROKEN, as the LOGINED case below
        // shows.
        QChatSession.getInstance().setStatus(StatusCode.NET_BROKEN);
        RecordingHandler handler = new RecordingHandler();
        // The ticker posts to the recording handler, so a task runs only when the test calls
        // handler.last.run.
        QChatTicker ticker = new QChatTicker(handler);

        assertTrue(ticker.start());
        // The first delay is 1000 ms and grows by 1000 ms per counted attempt: 1000, 2000, then
        // 3000.
        assertEquals(1000L, handler.lastDelay());
        handler.last.run(); // 第 1 次重连
        assertTrue(ticker.start());
        assertEquals(2000L, handler.lastDelay());
        handler.last.run();
        assertTrue(ticker.start());
        assertEquals(3000L, handler.lastDelay());

        // 已登录时到点的任务不重连，也不计次数
        QChatSession.getInstance().setStatus(StatusCode.LOGINED);
        handler.last.run();
        assertTrue(ticker.start());
        // The delay stays at 3000, which shows the run made while LOGINED was not counted.
        assertEquals(3000L, handler.lastDelay());

        // After stop, start returns false and posts nothing, as the unchanged size of delays
        // proves.
        ticker.stop();
        int scheduled = handler.delays.size();
        assertFalse(ticker.start());
        assertEquals(scheduled, handler.delays.size());

        // 恢复后从头计次
        ticker.resume();
        assertTrue(ticker.start());
        assertEquals(1000L, handler.lastDelay());

        // 最多重连 20 次
        QChatSession.getInstance().setStatus(StatusCode.NET_BROKEN);
        // The count starts at 0 after resume, and each run while NET_BROKEN counts as an attempt,
        // so after 20 runs start refuses.
        for (int i = 0; i < 20; i++) {
            handler.last.run();
            ticker.start();
        }
        assertFalse(ticker.start());
    }

    /**
     * 记下投递的任务与延迟，不真正排队
     */
    private static final class RecordingHandler extends Handler {
        /**
         * Delays in posting order; last holds the runnable of the most recent post.
         */
        final List<Long> delays = new ArrayList<>();
        Runnable last;

        RecordingHandler() {
            // Uses the main looper so the Handler can be created on the test thread; no message is
            // ever queued on it.
            super(Looper.getMainLooper());
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // Delayed posts reach this method with an absolute uptime. Subtracting the current
            // uptime gives the delay back, as long as the clock has not moved since the post.
            delays.add(uptimeMillis - SystemClock.uptimeMillis());
            // A post made with a Runnable carries it as the message's callback.
            last = msg.getCallback();
            return true;
        }

        long lastDelay() {
            return delays.get(delays.size() - 1);
        }
    }

    /**
     * One received packet: its header, and a reader over the body bytes only.
     */
    private static final class Received {
        final PacketHeader header;
        final PacketReader body;

        Received(PacketHeader header, PacketReader body) {
            this.header = header;
            this.body = body;
        }
    }

    /**
     * 本地的测试服务器：接受一条连接，按包长读出数据包，并可按收到的包头回包
     */
    private static final class FakeServer implements AutoCloseable {
        /**
         * Loopback, a free port and a backlog of 1; serve accepts a single connection per
         * FakeServer.
         */
        private final ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        private final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
        /**
         * Set by the serve thread and read by the test thread in reply, hence volatile. reply is
         * only called after await has returned a packet, so output is set by then.
         */
        private volatile OutputStream output;
        private volatile Socket socket;

        FakeServer() throws IOException {
            // A daemon thread, so one still blocked in accept or read cannot keep the JVM alive.
            Thread thread = new Thread(this::serve, "qchat-fake-server");
            thread.setDaemon(true);
            thread.start();
        }

        int port() {
            return serverSocket.getLocalPort();
        }

        private void serve() {
            try {
                socket = serverSocket.accept();
                output = socket.getOutputStream();
                InputStream in = socket.getInputStream();
                DataInputStream input = new DataInputStream(in);
                byte[] lengthBytes = new byte[4];
                while (true) {
                    // serve reads each packet's total length as a little-endian int that includes
                    // these four bytes; a header-only packet therefore gives HEADER_LENGTH.
                    input.readFully(lengthBytes);
                    int length = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    byte[] packet = new byte[length];
                    // The length bytes are copied back to the front, so header unmarshalling sees
                    // the whole packet from offset 0.
                    System.arraycopy(lengthBytes, 0, packet, 0, 4);
                    input.readFully(packet, 4, length - 4);
                    PacketHeader header = new PacketHeader();
                    header.unmarshal(new PacketReader(packet, 0, Packet.HEADER_LENGTH));
                    // Each packet is queued whatever its command; await does the filtering.
                    received.add(new Received(header, new PacketReader(packet, Packet.HEADER_LENGTH, length - Packet.HEADER_LENGTH)));
                }
            } catch (IOException e) {
                // 连接关闭
            }
        }

        /**
         * 等到收到该命令的包（跳过其他包）
         */
        Received await(int serviceId, int commandId) throws InterruptedException {
            // Measured on the wall clock, not on Robolectric's clock, which idleUntil advances.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                // 主线程上的任务（如取地址）也要执行
                QChatTestSupport.idleUntil(() -> !received.isEmpty(), 50);
                Received r = received.poll(10, TimeUnit.MILLISECONDS);
                // A packet with another command is taken off the queue and dropped, so a later
                // await cannot find it.
                if (r != null && r.header.getServiceId() == serviceId && r.header.getCommandId() == commandId) {
                    return r;
                }
            }
            throw new AssertionError("no packet " + serviceId + "/" + commandId);
        }

        void reply(PacketHeader request, int code, PacketWriter body) throws IOException {
            // A null body gives a reply that is only a header.
            byte[] bodyBytes = body == null ? new byte[0] : body.toByteArray();
            // Service, command and serial id are copied from the request, and the length counts
            // both header and body.
            PacketHeader header = new PacketHeader(request.getServiceId(), request.getCommandId());
            header.setSerialId(request.getSerialId());
            header.setResCode(code);
            header.setPacketLength(Packet.HEADER_LENGTH + bodyBytes.length);
            PacketWriter writer = new PacketWriter();
            writer.putHeader(header);
            writer.putBuffer(ByteBuffer.wrap(bodyBytes));
            byte[] bytes = writer.toByteArray();
            // Serialises writes so that two replies cannot interleave on the stream.
            synchronized (this) {
                output.write(bytes);
                output.flush();
            }
        }

        @Override
        public void close() throws IOException {
            // Closing the server socket ends an accept that is still waiting. Closing the accepted
            // socket ends the read loop with an IOException.
            serverSocket.close();
            // socket stays null if no client ever connected.
            if (socket != null) {
                socket.close();
            }
        }
    }
}
