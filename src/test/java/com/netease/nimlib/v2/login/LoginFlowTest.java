/*
 * Runs the login service against a loopback IM server that frames packets with a 4-byte
 * little-endian length and an 11-byte header. The tests cover option checks, login and the status
 * order, kick, disconnect with relogin, a 399 login reply that leads to an LBS lookup, account
 * database open and close, a failed sync request, a second account while logging in, and account
 * switching. A reconnect keeper's delay table and scheduling are also checked. setUp registers one
 * Events listener and tearDown logs out, removes it and closes any server. advanceUntil pushes the
 * Robolectric clock forward, because delayed reconnects only fire when it moves.
 */
package com.netease.nimlib.v2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.push.net.lbs.LbsManager;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginDetailListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMKickedOfflineReason;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.database.V2MainDatabaseManager;
import com.netease.nimlib.v2.database.V2MessageDatabaseHelper;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.reconnect.BaseKeeper;
import com.netease.nimlib.v2.reconnect.DefaultReconnectKeeper;
import com.netease.nimlib.v2.reconnect.ReconnectKeeper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录：登录服务的参数检查；登录状态机经本机的长连接服务端（回环 TCP，11 字节小端包头）登录成功、
 * 被踢下线、断线后按重连策略重连再登录，并把各状态告诉监听；换账号后不见上一个账号的会话；重连策略的间隔与调度。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Collects listener callbacks, which arrive on other threads while the test thread polls them.
     */
    private final Events events = new Events();

    /**
     * Stays null in tests that start no server, so tearDown checks it before closing.
     */
    private FakeImServer server;

    @Before
    public void setUp() {
        // Resets shared SDK and account state before listeners are added, so earlier tests leave
        // nothing behind.
        ConvTestSupport.init(false);
        AccountInfo.clear();
        NIMClient.getService(V2NIMLoginService.class).addLoginListener(events);
        NIMClient.getService(V2NIMLoginService.class).addLoginDetailListener(events);
    }

    @After
    public void tearDown() throws IOException {
        // 先登出再关服务端：状态机不在本类之后对关闭的服务端一直重连，后面的测试也不带着本类的在线状态
        Result logout = new Result();
        NIMClient.getService(V2NIMLoginService.class).logout(logout::success, logout::failure);
        // Only asks that some reply arrives. A test that already logged out gets a failure reply
        // here, which still counts as done.
        boolean loggedOut = ConvTestSupport.idleUntil(logout::done, 10000);
        NIMClient.getService(V2NIMLoginService.class).removeLoginListener(events);
        NIMClient.getService(V2NIMLoginService.class).removeLoginDetailListener(events);
        if (server != null) {
            server.close();
        }
        // Cleared here as well, because the reconnect test sets it and a failed assertion there
        // would skip its own reset.
        RequestDispatcher.getInstance().reconnectDelayProvider = null;
        // Asserted last, so listeners are removed and the server closed even when the logout reply
        // timed out.
        assertTrue("logout reply", loggedOut);
    }

    /**
     * Runs with no server. All four calls go out before one combined wait for their replies.
     */
    @Test
    public void loginServiceChecksItsOptions() {
        V2NIMLoginService service = NIMClient.getService(V2NIMLoginService.class);
        Result empty = new Result();
        service.login("", "token", new V2NIMLoginOption(), empty::success, empty::failure);
        Result logout = new Result();
        service.logout(logout::success, logout::failure);
        Result kick = new Result();
        service.kickOffline(null, kick::success, kick::failure);
        Result link = new Result();
        // The success lambda maps any link result to success(null), since Result.success takes
        // Void. Only a code other than 200 counts as refused.
        service.getChatroomLinkAddress("", r -> link.success(null), link::failure);

        assertTrue(ConvTestSupport.idleUntil(() -> empty.done() && logout.done() && kick.done() && link.done(), 20000));
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), (int) empty.code);
        // 没有登录过时不能退出登录
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), (int) logout.code);
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), (int) kick.code);
        // 没有登录时取聊天室地址被拒绝
        assertTrue(link.code != 200);
        assertEquals(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT, service.getLoginStatus());
    }

    @Test
    public void loginKickAndReconnectThroughTheStateMachine() throws Exception {
        // The server listens on an ephemeral port, and marking that address as the link sends
        // login straight there.
        server = new FakeImServer();
        LbsManager.getInstance().markLinkAddress(new WebLinkAddress("127.0.0.1", server.getPort()));
        V2NIMLoginService service = NIMClient.getService(V2NIMLoginService.class);

        // 连接、发登录包、服务端回 200：登录调用成功，状态依次为登录中、已登录
        Result login = new Result();
        service.login("me", "token", new V2NIMLoginOption(), login::success, login::failure);
        assertTrue("login reply", ConvTestSupport.idleUntil(login::done, 15000));
        assertEquals(200, (int) login.code);
        assertTrue(ConvTestSupport.idleUntil(() -> events.statuses.contains(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED), 20000));
        // LOGINING must be recorded before LOGINED, not just both present.
        assertTrue(events.statuses.indexOf(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING)
                < events.statuses.indexOf(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED));
        assertEquals(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED, service.getLoginStatus());
        assertEquals("me", service.getLoginUser());
        assertTrue(ConvTestSupport.idleUntil(() -> events.connectStatuses.contains(V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTED), 20000));
        // Exactly one 26/2 login packet has reached the server so far.
        assertEquals(1, server.logins.get());

        // 服务端断开：通知断开，重连策略稍后重连并重新登录
        int before = server.logins.get();
        // before is taken and statuses are cleared first, so a LOGINED seen later can only come
        // from the relogin.
        events.statuses.clear();
        server.dropClient();
        // The disconnect arrives without moving the clock, but the delayed relogin needs
        // advanceUntil.
        assertTrue("disconnected", ConvTestSupport.idleUntil(() -> !events.disconnects.isEmpty(), 10000));
        assertTrue("relogin", advanceUntil(() -> server.logins.get() > before
                && events.statuses.contains(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED), 20000));

        // 被踢下线（26/6）：通知被踢与原因，状态为登出，不再重连
        server.kick(V2NIMKickedOfflineReason.V2NIM_KICKED_OFFLINE_REASON_SERVER.getValue(), "by server");
        assertTrue("kicked", ConvTestSupport.idleUntil(() -> !events.kicks.isEmpty(), 10000));
        V2NIMKickedOfflineDetail detail = events.kicks.get(0);
        assertEquals(V2NIMKickedOfflineReason.V2NIM_KICKED_OFFLINE_REASON_SERVER, detail.getReason());
        assertTrue(ConvTestSupport.idleUntil(() -> service.getLoginStatus() == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT, 20000));
        assertNotNull(service.getKickedOfflineDetail());
        // Being kicked closes the account database.
        assertFalse(DatabaseManager.getInstance().isOpen());
        int afterKick = server.logins.get();
        // 服务端随后关闭被踢的连接：不算掉线，状态仍为登出
        server.dropClient();
        // Moves the clock 6 s, past every entry of the 1 to 5 s foreground delay table, then gives
        // background threads 1.5 s of real time. An unchanged login count shows no reconnect
        // happened.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        Thread.sleep(1500);
        assertEquals(afterKick, server.logins.get());
        assertEquals(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT, service.getLoginStatus());
    }

    @Test
    public void loginThatAsksForANewLbsGoesToTheAddressTheLbsGives() throws Exception {
        // 已标记的地址回 399（需换地址）：强制刷新 LBS 后登录到 LBS 给出的新地址
        server = new FakeImServer();
        // The first server answers every login with 399. next answers with the default 200.
        server.loginCode = 399;
        FakeImServer next = new FakeImServer();
        MockWebServer lbs = new MockWebServer();
        // Only one LBS response is queued, and its link list points at next's port.
        lbs.enqueue(new MockResponse().setBody("{\"common\":{\"link\":[\"127.0.0.1:" + next.getPort() + "\"]}}"));
        lbs.start();
        // Reset in finally along with closing next and the LBS server. The first server is closed
        // by tearDown.
        ServerConfig.getInstance().setLbsUrl(lbs.url("/lbs").toString());
        try {
            LbsManager.getInstance().markLinkAddress(new WebLinkAddress("127.0.0.1", server.getPort()));
            V2NIMLoginService service = NIMClient.getService(V2NIMLoginService.class);
            Result login = new Result();
            service.login("me", "token", new V2NIMLoginOption(), login::success, login::failure);
            assertTrue("login reply", ConvTestSupport.idleUntil(login::done, 30000));
            assertEquals(200, (int) login.code);
            // Each server saw exactly one login: the 399 on the first, then the retry on the
            // address from the LBS.
            assertEquals(1, server.logins.get());
            assertEquals(1, next.logins.get());
            Result logout = new Result();
            // Logs out inside try, so the session ends before next is closed in finally.
            service.logout(logout::success, logout::failure);
            assertTrue("logout reply", ConvTestSupport.idleUntil(logout::done, 10000));
        } finally {
            ServerConfig.getInstance().setLbsUrl(null);
            next.close();
            lbs.shutdown();
        }
    }

    @Test
    public void loginOpensTheAccountDataAndLogoutClosesIt() throws Exception {
        server = new FakeImServer();
        LbsManager.getInstance().markLinkAddress(new WebLinkAddress("127.0.0.1", server.getPort()));
        V2NIMLoginService service = NIMClient.getService(V2NIMLoginService.class);
        Result login = new Result();
        service.login("me", "token", new V2NIMLoginOption(), login::success, login::failure);
        assertTrue("login reply", ConvTestSupport.idleUntil(login::done, 15000));
        assertEquals(200, (int) login.code);

        // 登录后本账号的库已打开，存入的消息读得回来；本地检索开启
        assertTrue(DatabaseManager.getInstance().isOpen());
        assertEquals("me", DatabaseManager.getInstance().getAccount());
        assertTrue(V2MainDatabaseManager.getInstance().isOpen());
        assertTrue(SearchManager.getInstance().isEnabled());
        MessageImpl message = new MessageImpl();
        message.setClientId("login-c1");
        message.setMessageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        message.setText("hello");
        message.setSenderId("me");
        message.setReceiverId("peer");
        message.setSessionId("peer");
        message.setConversationType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        assertTrue(V2MessageDatabaseHelper.saveMessage(message, false));
        // Reads the saved message back by its client id, which proves the opened database is
        // writable and readable.
        assertEquals("hello", V2MessageDatabaseHelper.queryMessagesByClientIds(Collections.singletonList("login-c1")).get(0).getText());

        // 退出登录后库关闭、检索关闭
        Result logout = new Result();
        service.logout(logout::success, logout::failure);
        assertTrue("logout reply", ConvTestSupport.idleUntil(logout::done, 10000));
        // Logout replies 200 and then closes the databases and search opened at login.
        assertEquals(200, (int) logout.code);
        assertFalse(DatabaseManager.getInstance().isOpen());
        assertFalse(V2MainDatabaseManager.getInstance().isOpen());
        assertFalse(SearchManager.getInstance().isEnabled());
    }

    /**
     * 登录后第一个同步请求（群、好友、本人信息）失败：仍接着同步其余数据，登录同步照样完成、不再处于同步中
     */
    @Test
    public void loginSyncCompletesWhenTheFirstSyncRequestFails() throws Exception {
        server = new FakeImServer();
        // Makes the server answer the 5/1 sync request with 500 and an empty body, instead of
        // leaving it unanswered.
        server.syncCode = 500;
        LbsManager.getInstance().markLinkAddress(new WebLinkAddress("127.0.0.1", server.getPort()));
        Result login = new Result();
        NIMClient.getService(V2NIMLoginService.class).login("me", "token", new V2NIMLoginOption(), login::success, login::failure);
        assertTrue("login reply", ConvTestSupport.idleUntil(login::done, 15000));
        assertEquals(200, (int) login.code);
        // Waits for the sync to finish, then checks that syncing is no longer flagged.
        assertTrue("login sync completed", ConvTestSupport.idleUntil(AccountInfo::isLoginSyncCompleted, 10000));
        assertFalse(AccountInfo.isDataSyncing());
    }

    /**
     * 登录中又以另一个账号登录：后一个被拒，前一个照样得到回复，打开的是它的账号数据
     */
    @Test
    public void anotherAccountWhileLoggingInIsRefusedAndTheFirstIsAnswered() throws Exception {
        server = new FakeImServer();
        LbsManager.getInstance().markLinkAddress(new WebLinkAddress("127.0.0.1", server.getPort()));
        V2NIMLoginService service = NIMClient.getService(V2NIMLoginService.class);
        Result first = new Result();
        Result second = new Result();
        service.login("me", "token", new V2NIMLoginOption(), first::success, first::failure);
        // Sent right after the first call without waiting, so the first login is still in
        // progress.
        service.login("you", "token", new V2NIMLoginOption(), second::success, second::failure);
        assertTrue("both replies", ConvTestSupport.idleUntil(() -> first.done() && second.done(), 15000));
        assertEquals(200, (int) first.code);
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), (int) second.code);
        // The opened data belongs to the first account, not the refused one.
        assertEquals("me", DatabaseManager.getInstance().getAccount());
    }

    /**
     * 换账号：登出后以另一个账号登录，不再给出上一个账号的本地会话
     */
    @Test
    public void anotherAccountDoesNotSeeTheLastAccountsConversations() throws Exception {
        server = new FakeImServer();
        LbsManager.getInstance().markLinkAddress(new WebLinkAddress("127.0.0.1", server.getPort()));
        V2NIMLoginService service = NIMClient.getService(V2NIMLoginService.class);
        V2NIMLocalConversationService conversations = NIMClient.getService(V2NIMLocalConversationService.class);
        Result login = new Result();
        service.login("me", "token", new V2NIMLoginOption(), login::success, login::failure);
        assertTrue("login reply", ConvTestSupport.idleUntil(login::done, 15000));
        // createConversation returns its result synchronously, and the first page of up to 10 then
        // holds that one conversation.
        assertTrue(conversations.createConversation(V2NIMConversationIdUtil.conversationId("peer", SessionTypeEnum.P2P)).isSuccess());
        assertEquals(1, conversations.getConversationList(0, 10).getData().getConversationList().size());

        Result logout = new Result();
        service.logout(logout::success, logout::failure);
        assertTrue("logout reply", ConvTestSupport.idleUntil(logout::done, 10000));
        Result other = new Result();
        service.login("you", "token", new V2NIMLoginOption(), other::success, other::failure);
        assertTrue("second login reply", ConvTestSupport.idleUntil(other::done, 15000));
        assertEquals(200, (int) other.code);
        // After logout and login as "you", the same page is empty.
        assertEquals(0, conversations.getConversationList(0, 10).getData().getConversationList().size());
    }

    @Test
    public void reconnectPolicyDelaysAndSchedulesRetries() throws Exception {
        // Counts two reconnects: the immediate one from start and the one from scheduleReconnect.
        CountDownLatch reconnects = new CountDownLatch(2);
        // 1 makes isReady true. It is set to 0 before stopping.
        AtomicInteger ready = new AtomicInteger(1);
        ReconnectKeeper.ReconnectCallback callback = new ReconnectKeeper.ReconnectCallback() {
            @Override
            public boolean isReady() {
                return ready.get() == 1;
            }

            @Override
            public int getRetryLimit() {
                return 0;
            }

            @Override
            public void onReconnect() {
                reconnects.countDown();
            }

            @Override
            public boolean isResetReconnectDelayAfterLogin() {
                return true;
            }

            @Override
            public int getMaxWaitNetworkInterval() {
                return 0;
            }
        };
        DefaultReconnectKeeper keeper = new DefaultReconnectKeeper(callback);
        // 前台按表 1、2、3、4、5 秒循环
        List<Long> delays = new ArrayList<>();
        // Six calls go one step past the five-entry table, so the sixth wraps back to 1000.
        for (int i = 0; i < 6; i++) {
            delays.add(keeper.getReconnectDelay());
        }
        assertEquals(java.util.Arrays.asList(1000L, 2000L, 3000L, 4000L, 5000L, 1000L), delays);

        // 设置了重连间隔：按调用方给的，小于 1 秒的再加 200 到 500 毫秒
        keeper.reset();
        // A provider returning 100 ms is below 1 s, so 200 to 500 ms is added: 100 + 200 = 300 up
        // to 100 + 500 = 600.
        RequestDispatcher.getInstance().reconnectDelayProvider = delay -> 100L;
        long provided = keeper.getReconnectDelay();
        assertTrue(provided >= 300 && provided <= 600);
        RequestDispatcher.getInstance().reconnectDelayProvider = null;

        // 开始后立即重连一次；之后按间隔再重连（新的调度替换还没执行的重连，所以等第一次执行后再调度）
        keeper.reset();
        keeper.start();
        assertTrue(com.netease.nimlib.flag.ReconnectFlag.isEnabled());
        // The start reconnect fires without the clock moving, so idleUntil is enough. The
        // scheduled one needs advanceUntil.
        assertTrue(ConvTestSupport.idleUntil(() -> reconnects.getCount() == 1, 20000));
        keeper.scheduleReconnect();
        assertTrue(advanceUntil(() -> reconnects.getCount() == 0, 20000));

        // 停止后（未就绪）不再重连
        ready.set(0);
        // Done with ready at 0, so a reconnect already in flight would find the callback not
        // ready.
        keeper.stopReconnect();
        assertTrue(!com.netease.nimlib.flag.ReconnectFlag.isEnabled());
        // Frees the keeper after the stop, since this test made it directly.
        keeper.release();
    }

    /**
     * 等条件成立，其间推进 Robolectric 的时钟：后台线程上延时的重连任务只在时钟走到时执行
     */
    private static boolean advanceUntil(Callable<Boolean> condition, long timeoutMs) {
        return ConvTestSupport.idleUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return condition.call();
        }, timeoutMs);
    }

    /**
     * 本机的长连接服务端：收到登录包（26/2）回 200 与本端信息；可断开或推送被踢通知
     */
    private static final class FakeImServer implements Runnable {

        /**
         * Port 0 picks a free port. The field is set before the constructor starts the accept
         * thread, and its IOException is why the constructor throws.
         */
        final ServerSocket serverSocket = new ServerSocket(0);

        /**
         * Counts 26/2 login packets received over all connections.
         */
        final AtomicInteger logins = new AtomicInteger();

        /**
         * Result code for every login reply on this server.
         */
        volatile int loginCode = 200;

        /**
         * 非 0 时以此结果码（无包体）回登录数据同步请求（5/1）；默认 0 不回
         */
        volatile int syncCode;

        /**
         * The most recently accepted connection. kick and dropClient act on it, and a reconnect
         * replaces it.
         */
        private volatile Socket client;

        private volatile boolean closed;

        /**
         * Accept thread is a daemon so it cannot keep the JVM alive.
         */
        FakeImServer() throws IOException {
            Thread thread = new Thread(this, "fake-im-server");
            thread.setDaemon(true);
            thread.start();
        }

        int getPort() {
            return serverSocket.getLocalPort();
        }

        /**
         * Each accepted socket gets its own daemon reader. An IOException from accept, as when
         * close shuts the server socket, ends the loop.
         */
        @Override
        public void run() {
            while (!closed) {
                try {
                    Socket socket = serverSocket.accept();
                    client = socket;
                    Thread reader = new Thread(() -> serve(socket), "fake-im-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        /**
         * The first 4 bytes give the little-endian total length, those 4 bytes included. A length
         * of 31 reads 27 more bytes, and the header is parsed from the first 11. Packets other
         * than 26/2, and 5/1 with syncCode set, get no reply. The loop ends when a read fails on a
         * closed socket.
         */
        private void serve(Socket socket) {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] lengthBytes = new byte[4];
                while (true) {
                    in.readFully(lengthBytes);
                    int length = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    byte[] packet = new byte[length];
                    System.arraycopy(lengthBytes, 0, packet, 0, 4);
                    in.readFully(packet, 4, length - 4);
                    PacketHeader header = new PacketHeader();
                    header.unmarshal(new PacketReader(packet, 0, 11));
                    if (header.getServiceId() == 26 && header.getCommandId() == 2) {
                        logins.incrementAndGet();
                        // Reply body: a property with tags 1 and 3, then a zero count.
                        Property self = new Property();
                        self.put(1, 1);
                        self.put(3, "device-1");
                        PacketWriter body = new PacketWriter();
                        body.putProperty(self);
                        body.putSize(0);
                        // The reply reuses the request's serial id so the client can match it to
                        // its login call.
                        send(socket, 26, 2, header.getSerialId(), loginCode, body);
                    } else if (header.getServiceId() == 5 && header.getCommandId() == 1 && syncCode != 0) {
                        send(socket, 5, 1, header.getSerialId(), syncCode, new PacketWriter());
                    }
                }
            } catch (IOException e) {
                // 连接断开
            }
        }

        /**
         * Pushes a 26/6 packet with serial 0 and code 200 to the current connection, carrying the
         * reason under tag 1, desc under tag 2 and 1 under tag 3. It needs a connection to exist.
         */
        void kick(int reason, String desc) throws IOException {
            Property property = new Property();
            property.put(1, reason);
            property.put(2, desc);
            property.put(3, 1);
            PacketWriter body = new PacketWriter();
            body.putProperty(property);
            send(client, 26, 6, (short) 0, 200, body);
        }

        /**
         * Reads client once into a local so a concurrent accept cannot change it between the check
         * and close.
         */
        void dropClient() throws IOException {
            Socket socket = client;
            if (socket != null) {
                socket.close();
            }
        }

        /**
         * The header's length counts itself plus the body, so a 20-byte body gives 31. Writing is
         * synchronized on the socket so replies from the reader thread and kick from the test
         * thread don't interleave.
         */
        private static void send(Socket socket, int sid, int cid, short serial, int code, PacketWriter body) throws IOException {
            byte[] payload = body.toByteArray();
            PacketHeader header = new PacketHeader((byte) sid, (byte) cid, true);
            header.setSerialId(serial);
            header.setResCode(code);
            header.setPacketLength(11 + payload.length);
            PacketWriter writer = new PacketWriter();
            header.marshal(writer);
            byte[] head = writer.toByteArray();
            OutputStream out = socket.getOutputStream();
            synchronized (socket) {
                out.write(head);
                out.write(payload);
                out.flush();
            }
        }

        /**
         * closed is set before the sockets close, so the accept loop stops instead of waiting for
         * another client.
         */
        void close() throws IOException {
            closed = true;
            dropClient();
            serverSocket.close();
        }
    }

    /**
     * code stays null until a reply arrives. Success records 200 and failure records the error's
     * code. It is volatile because callbacks write it while the test thread polls.
     */
    private static final class Result {

        volatile Integer code;

        void success(Void ignored) {
            code = 200;
        }

        void failure(V2NIMError error) {
            code = error.getCode();
        }

        boolean done() {
            return code != null;
        }
    }

    /**
     * Copy-on-write lists let callback threads append while the test thread iterates and checks.
     * The callbacks with empty bodies record nothing.
     */
    private static final class Events implements V2NIMLoginListener, V2NIMLoginDetailListener {

        final List<V2NIMLoginStatus> statuses = new CopyOnWriteArrayList<>();

        final List<V2NIMConnectStatus> connectStatuses = new CopyOnWriteArrayList<>();

        final List<V2NIMError> disconnects = new CopyOnWriteArrayList<>();

        final List<V2NIMKickedOfflineDetail> kicks = new CopyOnWriteArrayList<>();

        @Override
        public void onLoginStatus(V2NIMLoginStatus status) {
            statuses.add(status);
        }

        @Override
        public void onLoginFailed(V2NIMError error) {
        }

        @Override
        public void onKickedOffline(V2NIMKickedOfflineDetail detail) {
            kicks.add(detail);
        }

        @Override
        public void onLoginClientChanged(V2NIMLoginClientChange change, List<V2NIMLoginClient> clients) {
        }

        @Override
        public void onConnectStatus(V2NIMConnectStatus status) {
            connectStatuses.add(status);
        }

        @Override
        public void onDisconnected(V2NIMError error) {
            // A null error is stored as a code-0 placeholder, so the disconnect still shows up in
            // disconnects.
            disconnects.add(error == null ? new com.netease.nimlib.v2.error.V2NIMErrorImpl(0, "") : error);
        }

        @Override
        public void onConnectFailed(V2NIMError error) {
        }

        @Override
        public void onDataSync(V2NIMDataSyncType type, V2NIMDataSyncState state, V2NIMError error) {
        }
    }
}
