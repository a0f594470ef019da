/*
 * Exercises the user-status subscription service from NIMClient, with ConvTestSupport supplying
 * the SDK setup, the pending-request table and injected server packets. setUp and tearDown both
 * clear pending requests, so each test's await finds only its own requests; tearDown also removes
 * the listener and the login. failureOf runs a call whose callbacks write a code into a one-slot
 * array, and pumps until the code is set. await pumps until a pending request of the given class
 * is found. Incoming status events are injected with ConvTestSupport.receive and collected in
 * statuses through the listener.
 */
package com.netease.nimlib.v2.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.params.V2NIMCustomUserStatusParams;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.p.request.subscribe.PublishEventRequest;
import com.netease.nimlib.v2.p.request.subscribe.QuerySubscribeRequest;
import com.netease.nimlib.v2.p.request.subscribe.SubscribeEventRequest;
import com.netease.nimlib.v2.p.request.subscribe.UnsubscribeEventRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * 用户状态订阅：订阅、取消订阅、发布与查询的参数检查与打包；收到的状态事件（服务 14 命令 2、9）交给订阅监听。
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * The code every rejected argument is expected to produce.
     */
    private static final int INVALID = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode();

    /**
     * Filled by the listener and read by the test thread, hence a concurrent list; its order
     * follows delivery.
     */
    private final List<V2NIMUserStatus> statuses = new CopyOnWriteArrayList<>();

    /**
     * Appends each delivered batch whole, so positions in statuses follow the order of the
     * statuses within and across packets.
     */
    private final V2NIMSubscribeListener listener = statuses::addAll;

    private V2NIMSubscriptionService service;

    @Before
    public void setUp() {
        ConvTestSupport.init(false);
        // Requests left pending by the initialisation are dropped so later awaits do not pick them
        // up.
        ConvTestSupport.takeAllPending();
        service = NIMClient.getService(V2NIMSubscriptionService.class);
        service.addSubscribeListener(listener);
        // 监听在服务的工作线程上登记：等排在它之后的一次调用回来，登记才已完成
        assertEquals(INVALID, failureOf(c -> service.unsubscribeUserStatus(null, r -> c[0] = 200, (V2NIMError e) -> c[0] = e.getCode())));
    }

    @After
    public void tearDown() {
        service.removeSubscribeListener(listener);
        // Drops whatever this test left pending so the next test starts with an empty table.
        ConvTestSupport.takeAllPending();
        AccountInfo.clear();
    }

    private static int failureOf(Consumer<Integer[]> call) {
        // A one-slot array serves as a holder the callback lambdas can write; null means no
        // callback has fired yet.
        Integer[] code = new Integer[1];
        call.accept(code);
        // Fails the test if neither callback fires within 20 seconds.
        assertTrue(ConvTestSupport.idleUntil(() -> code[0] != null, 20000));
        return code[0];
    }

    private static <T> T await(Class<T> type) {
        Object[] found = new Object[1];
        assertTrue("no " + type.getSimpleName(), ConvTestSupport.idleUntil(() -> {
            // Polls the pending table for a request of this class until one turns up or 20 seconds
            // pass; asSubclass throws at once for a type that is not a ProtocolRequest.
            found[0] = ConvTestSupport.takePending(type.asSubclass(com.netease.nimlib.biz.request.ProtocolRequest.class));
            return found[0] != null;
        }, 20000));
        return type.cast(found[0]);
    }

    @Test
    public void invalidOptionsAreRejected() {
        // Success callbacks write 200, so a call that succeeds fails the assertion as surely as
        // one that fails with another code.
        assertEquals(INVALID, failureOf(c -> service.subscribeUserStatus(null, r -> c[0] = 200, (V2NIMError e) -> c[0] = e.getCode())));
        assertEquals(INVALID, failureOf(c -> service.subscribeUserStatus(new V2NIMSubscribeUserStatusOption(Collections.<String>emptyList()),
                r -> c[0] = 200, (V2NIMError e) -> c[0] = e.getCode())));
        assertEquals(INVALID, failureOf(c -> service.unsubscribeUserStatus(null, r -> c[0] = 200, (V2NIMError e) -> c[0] = e.getCode())));
        // 自定义状态类型须不小于 10000
        assertEquals(INVALID, failureOf(c -> service.publishCustomUserStatus(new V2NIMCustomUserStatusParams(1, 60),
                r -> c[0] = 200, (V2NIMError e) -> c[0] = e.getCode())));
        // A list of 3001 accounts is expected to exceed the query's limit.
        List<String> tooMany = new ArrayList<>();
        for (int i = 0; i < 3001; i++) {
            tooMany.add("a" + i);
        }
        assertEquals(INVALID, failureOf(c -> service.queryUserStatusSubscriptions(tooMany, r -> c[0] = 200, (V2NIMError e) -> c[0] = e.getCode())));

        // With the login cleared, a subscribe whose option is otherwise valid is expected to fail
        // with ILLEGAL_STATE rather than INVALID.
        AccountInfo.clear();
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), failureOf(c -> service.subscribeUserStatus(
                new V2NIMSubscribeUserStatusOption(Arrays.asList("a")), r -> c[0] = 200, (V2NIMError e) -> c[0] = e.getCode())));
    }

    @Test
    public void validCallsArePackedAndSent() {
        V2NIMSubscribeUserStatusOption option = new V2NIMSubscribeUserStatusOption(Arrays.asList("alice", "bob"));
        option.setDuration(120);
        option.setImmediateSync(true);
        // Null callbacks: only the packed request is checked, not the outcome.
        service.subscribeUserStatus(option, null, null);
        SubscribeEventRequest subscribe = await(SubscribeEventRequest.class);
        assertEquals(19, subscribe.getServiceId());
        // The body is read in order: an option Property, then a count and the accounts as strings.
        PacketReader reader = new PacketReader(subscribe.packRequest().toByteArray());
        Property params = reader.readProperty();
        // Duration 120 is expected as a long under tag 2 and immediate sync as 1 under tag 3; tag
        // 1 is expected to hold 1.
        assertEquals(1, params.getInteger(1));
        assertEquals(120L, params.getLong(2));
        assertEquals(1, params.getInteger(3));
        // Two accounts follow, in the order given to the option.
        assertEquals(2, reader.readSize());
        assertEquals("alice", reader.readString());
        assertEquals("bob", reader.readString());

        service.unsubscribeUserStatus(new V2NIMUnsubscribeUserStatusOption(Arrays.asList("alice")), null, null);
        assertNotNull(await(UnsubscribeEventRequest.class));

        // Type 10001 clears the lower bound of 10000 that the invalid case relies on.
        V2NIMCustomUserStatusParams custom = new V2NIMCustomUserStatusParams(10001, 3600);
        custom.setExtension("busy");
        service.publishCustomUserStatus(custom, null, null);
        PublishEventRequest publish = await(PublishEventRequest.class);
        Property published = new PacketReader(publish.packRequest().toByteArray()).readProperty();
        // The type is expected under tag 2, the extension under 4 and the duration under 5; tag 3
        // is only checked for presence.
        assertEquals(10001, published.getInteger(2));
        assertEquals("busy", published.getString(4));
        assertEquals(3600L, published.getLong(5));
        assertTrue(published.has(3));

        service.queryUserStatusSubscriptions(Arrays.asList("alice"), null, null);
        assertNotNull(await(QuerySubscribeRequest.class));
    }

    /**
     * Builds one incoming status: the account under 103, the type under 2, the Android client-type
     * value under 12, a fixed long under 10, a value built from the account under 3, and the
     * extension under 14.
     */
    private static Property status(String account, int type, String extension) {
        Property p = new Property();
        p.put(103, account);
        p.put(2, type);
        p.put(12, V2NIMLoginClientType.V2NIM_LOGIN_CLIENT_TYPE_ANDROID.getValue());
        p.put(10, 1000L);
        p.put(3, "u-" + account);
        p.put(14, extension);
        return p;
    }

    @Test
    public void statusEventsReachTheListeners() {
        PacketWriter single = new PacketWriter();
        // Command 2 carries a single status Property with no count in front of it.
        single.putProperty(status("alice", 10001, "busy"));
        ConvTestSupport.receive(14, 2, 200, single);
        assertTrue(ConvTestSupport.idleUntil(() -> statuses.size() == 1, 20000));
        V2NIMUserStatus alice = statuses.get(0);
        assertEquals("alice", alice.getAccountId());
        assertEquals(10001, alice.getStatusType());
        assertEquals(V2NIMLoginClientType.V2NIM_LOGIN_CLIENT_TYPE_ANDROID, alice.getClientType());
        assertEquals("busy", alice.getExtension());

        PacketWriter batch = new PacketWriter();
        // Command 9 carries a count and then that many statuses, so bob and carol land after alice
        // at positions 1 and 2.
        batch.putInt(2);
        batch.putProperty(status("bob", 1, null));
        batch.putProperty(status("carol", 2, null));
        ConvTestSupport.receive(14, 9, 200, batch);
        assertTrue(ConvTestSupport.idleUntil(() -> statuses.size() == 3, 20000));
        assertEquals("bob", statuses.get(1).getAccountId());
        assertEquals("carol", statuses.get(2).getAccountId());

        // 空的批量事件不通知
        PacketWriter empty = new PacketWriter();
        empty.putInt(0);
        ConvTestSupport.receive(14, 9, 200, empty);
        // A single idle pass replaces a condition wait, since the expected outcome is that nothing
        // arrives.
        ConvTestSupport.idle();
        assertEquals(3, statuses.size());
    }
}
