/*
 * Feeds hand-built signalling pushes into ResponseDispatcher and checks what reaches the V2
 * listener, the legacy observers and the outgoing connection. setUp logs in as "me", installs a
 * CapturingConnection as the push connection, registers a RecordingListener and gets an observer
 * proxy. tearDown undoes these static registrations so they do not leak into the next test. Tests
 * build bodies with event(), single() or a count-prefixed PacketWriter and deliver them with
 * notify(). reply() answers a captured request. Delivery runs on the main looper, so every check
 * first goes through waitFor, which idles that looper until the condition holds.
 */
package com.netease.nimlib.avsignalling.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteEvent;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.transaction.ServiceProxyCache;
import com.netease.nimlib.v2.notify.SignallingNotificationCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 服务器推来的信令通知（服务 18 或 15，命令 11-14）经 ResponseDispatcher 交给登记的 handler，
 * 解成事件后送到 V2 监听与旧版观察者。
 */
@RunWith(RobolectricTestRunner.class)
public class SignallingEventTest {

    /**
     * Stands in for the network link: send records the request and reports success, so tests can
     * inspect acks, keep-alives and accepts without a socket.
     */
    static class CapturingConnection extends Connection {
        /**
         * A copy-on-write list lets the test thread poll the size in waitFor while SDK code
         * appends.
         */
        final List<ProtocolRequest> sent = new CopyOnWriteArrayList<>();

        CapturingConnection() {
            super(null);
        }

        @Override
        public boolean send(ProtocolRequest request) {
            sent.add(request);
            return true;
        }
    }

    /**
     * 按事件种类记下 V2 监听收到的事件
     */
    static class RecordingListener implements V2NIMSignallingListener {
        final List<V2NIMSignallingEvent> online = new CopyOnWriteArrayList<>();
        /**
         * Each entry is one whole callback batch, so offline.size() counts batches, not events;
         * the same holds for rooms.
         */
        final List<List<V2NIMSignallingEvent>> offline = new CopyOnWriteArrayList<>();
        final List<V2NIMSignallingEvent> multiClient = new CopyOnWriteArrayList<>();
        final List<List<V2NIMSignallingRoomInfo>> rooms = new CopyOnWriteArrayList<>();

        @Override
        public void onOnlineEvent(V2NIMSignallingEvent event) {
            online.add(event);
        }

        @Override
        public void onOfflineEvent(List<V2NIMSignallingEvent> events) {
            offline.add(events);
        }

        @Override
        public void onMultiClientEvent(V2NIMSignallingEvent event) {
            multiClient.add(event);
        }

        @Override
        public void onSyncRoomInfoList(List<V2NIMSignallingRoomInfo> roomInfoList) {
            rooms.add(roomInfoList);
        }
    }

    private CapturingConnection link;

    private RecordingListener listener;

    /**
     * Obtained through ServiceProxyCache, so observer registration takes the same proxy path as
     * application code.
     */
    private SignallingServiceObserver observers;

    @Before
    public void setUp() {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "test-app-key", null, true);
        // Sets the logged-in account to "me", the same account event() puts in tag 11 as the
        // counterpart, which the invitee assertion below expects.
        AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
        link = new CapturingConnection();
        // From here on every request the SDK sends ends up in link.sent.
        PushSettings.getInstance().setConnection(link);
        listener = new RecordingListener();
        SignallingNotificationCenter.addListener(listener);
        observers = new ServiceProxyCache().getProxy(SignallingServiceObserver.class);
    }

    @After
    public void tearDown() {
        // Without this, a later test would keep feeding this test's recorder, because the
        // notification center is static.
        SignallingNotificationCenter.removeListener(listener);
        PushSettings.getInstance().setConnection(null);
        AccountInfo.clear();
    }

    @Test
    public void onlineNotificationReachesV2ListenersAndLegacyObservers() {
        List<ChannelCommonEvent> legacy = new CopyOnWriteArrayList<>();
        Observer<ChannelCommonEvent> observer = legacy::add;
        observers.observeOnlineNotification(observer, true);

        // Event type 3 comes out as INVITE on both the V2 event and the legacy ChannelCommonEvent,
        // as the assertions check.
        notify(18, 11, single(event(3, "cid-1", "bob", 1000L)));
        // Waits for both sides because the two deliveries are posted separately and may finish in
        // either order.
        waitFor(() -> listener.online.size() == 1 && legacy.size() == 1);
        observers.observeOnlineNotification(observer, false);

        V2NIMSignallingEvent event = listener.online.get(0);
        assertEquals(V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE, event.getEventType());
        assertEquals("cid-1", event.getChannelInfo().getChannelId());
        assertEquals("bob", event.getInviterAccountId());
        assertEquals("me", event.getInviteeAccountId());
        assertEquals("req-1", event.getRequestId());
        assertEquals(SignallingEventType.INVITE, legacy.get(0).getEventType());
        assertEquals("bob", legacy.get(0).getFromAccountId());
    }

    @Test
    public void invitedAccountAcceptsWithWhatTheInviteEventCarries() {
        List<ChannelCommonEvent> legacy = new CopyOnWriteArrayList<>();
        Observer<ChannelCommonEvent> observer = legacy::add;
        observers.observeOnlineNotification(observer, true);
        notify(18, 11, single(event(3, "cid-5", "bob", 1000L)));
        waitFor(() -> legacy.size() == 1);
        observers.observeOnlineNotification(observer, false);

        InviteEvent invite = (InviteEvent) legacy.get(0);
        // Feeds the channel id, inviter and request id from the received InviteEvent straight back
        // into acceptInvite, the same round trip an app performs.
        new ServiceProxyCache().getProxy(SignallingService.class).acceptInvite(new InviteParamBuilder(
                invite.getChannelBaseInfo().getChannelId(), invite.getFromAccountId(), invite.getRequestId()));
        waitFor(() -> link.sent.size() == 1);
        ProtocolRequest accept = link.sent.get(0);
        assertEquals(9, accept.getCommandId());
        // packRequest() yields the body without a header, so the Property is unmarshalled
        // directly; body tags 3, 11 and 12 carry the channel, inviter and request id.
        PacketReader reader = new PacketReader(accept.packRequest().getBuffer());
        Property body = new Property();
        body.unmarshal(reader);
        assertEquals("cid-5", body.getString(3));
        assertEquals("bob", body.getString(11));
        assertEquals("req-1", body.getString(12));
    }

    @Test
    public void offlineEventsAreAckedSortedAndKeptForLaterObservers() {
        // Tag 22 is the per-event sequence number used in the ack. The events are deliberately out
        // of time order: the later one (2000, seq 6) is written before the earlier one (1000, seq
        // 5).
        Property late = event(6, "cid-2", "bob", 2000L);
        late.put(22, 6L);
        Property early = event(3, "cid-2", "bob", 1000L);
        early.put(22, 5L);
        PacketWriter body = new PacketWriter();
        // Offline bodies start with an event count, unlike the single-property online bodies built
        // by single().
        body.putInt(2);
        body.put(late);
        body.put(early);
        notify(15, 13, body);
        waitFor(() -> listener.offline.size() == 1);

        List<V2NIMSignallingEvent> events = listener.offline.get(0);
        // The listener receives the batch sorted by time (1000 then 2000), although 2000 arrived
        // first.
        assertEquals(1000L, events.get(0).getTime());
        assertEquals(2000L, events.get(1).getTime());
        // 收到的离线通知按序号回执：服务 4 命令 5，包体为被回执的服务 15、命令 11 与序号
        ProtocolRequest ack = link.sent.get(0);
        assertEquals(4, ack.getServiceId());
        assertEquals(5, ack.getCommandId());
        PacketWriter expected = new PacketWriter();
        expected.put((byte) 15);
        expected.put((byte) 11);
        expected.putSize(2);
        // The ack lists the sequence numbers in arrival order, 6 then 5, not in the sorted order
        // handed to the listener.
        expected.put(6L);
        expected.put(5L);
        assertEquals(expected.getBuffer(), ack.packRequest().getBuffer());

        // 之后注册的观察者立即收到这批离线通知
        List<ArrayList<ChannelCommonEvent>> legacy = new CopyOnWriteArrayList<>();
        Observer<ArrayList<ChannelCommonEvent>> observer = legacy::add;
        observers.observeOfflineNotification(observer, true);
        waitFor(() -> legacy.size() == 1);
        observers.observeOfflineNotification(observer, false);
        assertEquals(1000L, legacy.get(0).get(0).getTime());
        // After sorting, the second event is type 6, which the legacy side surfaces as an
        // InviteAckEvent.
        assertTrue(legacy.get(0).get(1) instanceof InviteAckEvent);
    }

    @Test
    public void syncedChannelIsKeptAliveAndTracksMembersUntilTheServerDropsIt() {
        List<MemberUpdateEvent> updates = new CopyOnWriteArrayList<>();
        Observer<MemberUpdateEvent> observer = updates::add;
        observers.observeMemberUpdateNotification(observer, true);

        Property channel = new Property();
        channel.put(3, "cid-3");
        // Tag 18 holds the member list as JSON; here the only member is "me".
        channel.put(18, "[{\"1\":\"me\",\"2\":1}]");
        PacketWriter body = new PacketWriter();
        body.putInt(1);
        body.put(channel);
        notify(18, 14, body);
        // A synced channel yields one room-info callback and one outgoing keep-alive, service 15
        // command 2.
        waitFor(() -> listener.rooms.size() == 1 && link.sent.size() == 1);
        assertEquals("cid-3", listener.rooms.get(0).get(0).getChannelInfo().getChannelId());
        ProtocolRequest keepAlive = link.sent.get(0);
        assertEquals(15, keepAlive.getServiceId());
        assertEquals(2, keepAlive.getCommandId());

        Property join = event(2, "cid-3", "bob", 3000L);
        // Overrides the bare type JSON from event() so the type-2 event also carries the joining
        // member "bob". The update then lists two members, "me" and "bob".
        join.put(19, "{\"type\":2,\"member\":{\"1\":\"bob\",\"2\":2}}");
        notify(15, 11, single(join));
        waitFor(() -> updates.size() == 1);
        assertEquals(2, updates.get(0).getChannelFullInfo().getMembers().size());
        // A type 7 event from bob removes him again, leaving only "me" in the second update.
        notify(15, 11, single(event(7, "cid-3", "bob", 4000L)));
        waitFor(() -> updates.size() == 2);
        observers.observeMemberUpdateNotification(observer, false);
        assertEquals(Arrays.asList("me"), accounts(updates.get(1)));

        // 服务器回复已不在频道（10406）后不再保活
        reply(keepAlive, 10406);
        // 240 s of looper time covers two of the two-minute keep-alive periods, yet link.sent
        // still holds only the first keep-alive.
        ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);
        assertEquals(1, link.sent.size());
    }

    @Test
    public void unknownEventsAndNonAckMultiClientEventsAreDropped() {
        List<InviteAckEvent> acks = new CopyOnWriteArrayList<>();
        Observer<InviteAckEvent> observer = acks::add;
        observers.observeOtherClientInviteAckNotification(observer, true);

        Property unknown = event(3, "cid-4", "bob", 1000L);
        // Type 42 is not a known event, so this online push produces no V2 event; listener.online
        // stays empty.
        unknown.put(19, "{\"type\":42}");
        notify(18, 11, single(unknown));
        // On command 12, the multi-client path, an invite (type 3) is dropped; only the accept
        // (type 6) below reaches multiClient and the legacy ack observer.
        notify(18, 12, single(event(3, "cid-4", "bob", 1000L)));
        notify(18, 12, single(event(6, "cid-4", "me", 2000L)));
        waitFor(() -> listener.multiClient.size() == 1 && acks.size() == 1);
        observers.observeOtherClientInviteAckNotification(observer, false);

        assertTrue(listener.online.isEmpty());
        assertEquals(V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT, listener.multiClient.get(0).getEventType());
        assertEquals(SignallingEventType.ACCEPT, acks.get(0).getEventType());
        assertEquals("req-1", acks.get(0).getRequestId());
        // The accept event carries no member, so getMember() is null.
        assertNull(listener.multiClient.get(0).getMember());
    }

    /**
     * Collects member account ids in list order, so updates can be compared with Arrays.asList.
     */
    private static List<String> accounts(MemberUpdateEvent update) {
        List<String> accounts = new ArrayList<>();
        for (MemberInfo member : update.getChannelFullInfo().getMembers()) {
            accounts.add(member.getAccountId());
        }
        return accounts;
    }

    /**
     * 一条信令通知：tag 19 事件类型，3 频道，10 操作者，11 对方（自己），12 邀请 id，24 时间
     */
    private static Property event(int type, String channelId, String operator, long time) {
        Property event = new Property();
        // Tag 19 holds only the type; callers that need extra fields, such as a member, replace it
        // with put(19, ...).
        event.put(19, "{\"type\":" + type + "}");
        event.put(3, channelId);
        event.put(10, operator);
        event.put(11, "me");
        event.put(12, "req-1");
        event.put(24, time);
        return event;
    }

    /**
     * Wraps exactly one property with no count prefix, the body shape used here for commands 11
     * and 12.
     */
    private static PacketWriter single(Property property) {
        PacketWriter body = new PacketWriter();
        body.put(property);
        return body;
    }

    private static void notify(int sid, int cid, PacketWriter body) {
        // Pushes go out with serial 0 and code 200, and dispatch is given false; reply() passes
        // true instead.
        ResponseDispatcher.getInstance().dispatch(raw(sid, cid, (short) 0, 200, body), false);
    }

    private static void reply(ProtocolRequest request, int code) {
        PacketWriter body = new PacketWriter();
        body.put(new Property());
        // Copies the request's service, command and serial id, so the response pairs with the
        // keep-alive it answers.
        ResponseDispatcher.getInstance().dispatch(raw(request.getServiceId(), request.getCommandId(),
                request.getHeader().getSerialId(), code, body), true);
    }

    /**
     * 长连接收到的包（包头标记 2，同回包类上的 "命令号#2"）
     */
    private static BaseResponse.RawResponse raw(int sid, int cid, short serial, int code, PacketWriter body) {
        // Writes the header and body into bytes and reads them back as a connection would. The
        // packet length is HEADER_LENGTH plus body size, and the body reader starts just after the
        // header.
        PacketHeader header = new PacketHeader((byte) sid, (byte) cid);
        header.setSerialId(serial);
        header.setTag((byte) 2);
        header.setResCode(code);
        header.setPacketLength(Packet.HEADER_LENGTH + body.size());
        PacketWriter wire = new PacketWriter();
        wire.putHeader(header);
        wire.putBuffer(body.getBuffer());
        PacketReader reader = new PacketReader(wire.getBuffer());
        BaseResponse.RawResponse raw = new BaseResponse.RawResponse();
        raw.header = new PacketHeader();
        reader.readInto(raw.header);
        raw.body = reader;
        return raw;
    }

    interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        // Polls every 5 ms for up to 20 s, idling the main looper each turn so posted deliveries
        // run; past the deadline it fails with "timed out".
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; the loop keeps polling
                // until the condition or the deadline.
                Thread.currentThread().interrupt();
            }
        }
    }
}
