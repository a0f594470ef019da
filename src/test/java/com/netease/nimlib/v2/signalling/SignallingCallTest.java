/*
 * Drives the signalling service through the proxy from ServiceProxyCache, against a connection
 * installed in PushSettings that only records requests. It checks the packed requests and feeds
 * server replies back. setUp must run first: it initialises SdkConfig, logs in as "me" and
 * installs CapturingConnection, and tearDown removes both the connection and the login. Each test
 * makes calls, uses waitFor until the expected requests appear in link.sent, decodes them with
 * sentBody, and answers with reply. reply rebuilds a response packet carrying the request's serial
 * id and hands it to ResponseDispatcher. waitFor pumps the Robolectric main looper while it polls,
 * so work posted to the main thread runs during the waits.
 */
package com.netease.nimlib.v2.signalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.transaction.ServiceProxyCache;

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
import java.util.concurrent.atomic.AtomicReference;

/**
 * 信令调用经服务代理到 SignallingServiceImpl：参数检查、封包交给请求派发，服务器回包回到调用方的回调。
 * 长连接由记下所发请求的 Connection 代替，服务器回包经 ResponseDispatcher 按序列号送回。
 */
@RunWith(RobolectricTestRunner.class)
public class SignallingCallTest {

    /**
     * The code each argument check is expected to fail with; every error callback in the
     * invalid-arguments test is compared with it.
     */
    private static final int INVALID = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode();

    /**
     * 记下发出的请求，当作已发出
     */
    static class CapturingConnection extends Connection {
        /**
         * Requests are added by whatever thread calls send while the test thread reads size and
         * elements in waitFor, so a concurrent list keeps those reads consistent.
         */
        final List<ProtocolRequest> sent = new CopyOnWriteArrayList<>();

        CapturingConnection() {
            // The Connection constructor gets null; send is overridden below, so requests that
            // reach it are only recorded.
            super(null);
        }

        @Override
        public boolean send(ProtocolRequest request) {
            sent.add(request);
            return true;
        }
    }

    private CapturingConnection link;

    private V2NIMSignallingService service;

    @Before
    public void setUp() {
        // The SDK is configured with a fixed app key before any service call, and Robolectric's
        // application supplies the Android context.
        SdkConfig.init(RuntimeEnvironment.getApplication(), "test-app-key", null, true);
        // The logged-in account "me" is what makes the self-call and self-invite cases in the
        // invalid-arguments test invalid.
        AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
        link = new CapturingConnection();
        // Installed before the proxy is made and before any call, so requests the service sends
        // land in link.sent.
        PushSettings.getInstance().setConnection(link);
        service = new ServiceProxyCache().getProxy(V2NIMSignallingService.class);
    }

    @After
    public void tearDown() {
        // Both are cleared so a later test does not inherit this test's connection or login.
        PushSettings.getInstance().setConnection(null);
        AccountInfo.clear();
    }

    @Test
    public void callIsPackedAndSentAndTheServerAnswerReachesTheCaller() {
        // Callee "bob", request id "req-1", video channel and channel name "room"; the assertions
        // below find each of these again in the packed body.
        V2NIMSignallingCallParams params = new V2NIMSignallingCallParams.Builder("bob", "req-1",
                V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO).channelName("room").build();
        AtomicReference<V2NIMSignallingCallResult> result = new AtomicReference<>();
        // The error callback is empty: a failure leaves result null, and the later waitFor throws
        // after 20 seconds.
        service.call(params, result::set, e -> {
        });
        // The request can reach link.sent after call returns, so the test waits for it instead of
        // reading the list at once.
        waitFor(() -> link.sent.size() == 1);

        ProtocolRequest request = link.sent.get(0);
        Property body = sentBody(request);
        // The request is expected under service 18, command 16, and its body tags are traced to
        // the builder: 11 holds "bob", 12 "req-1", 1 the video type packed as 2, and 2 the name
        // "room".
        assertEquals(18, request.getServiceId());
        assertEquals(16, request.getCommandId());
        assertEquals("bob", body.getString(11));
        assertEquals("req-1", body.getString(12));
        assertEquals(2, body.getInt(1));
        assertEquals("room", body.getString(2));

        // The reply body for a successful call: "cid-1" under tag 3, the name, a JSON list of two
        // members under 18, and under 27, 28 and 30 the values the result assertions read back.
        Property room = new Property();
        room.put(3, "cid-1");
        room.put(2, "room");
        room.put(18, "[{\"1\":\"me\",\"2\":7},{\"1\":\"bob\",\"2\":8}]");
        room.put(27, "rtc-token");
        room.put(28, "{\"p\":1}");
        room.put(30, 1);
        // Result code 200 marks success, and the copied serial id is what matches this answer to
        // the call's callback.
        reply(request, 200, room);
        waitFor(() -> result.get() != null);

        // Each reply field shows up in the result; the two-entry JSON list under tag 18 yields 2
        // members.
        assertEquals("cid-1", result.get().getRoomInfo().getChannelInfo().getChannelId());
        assertEquals(2, result.get().getRoomInfo().getMembers().size());
        assertEquals("rtc-token", result.get().getRtcInfo().getRtcToken());
        assertEquals("{\"p\":1}", result.get().getRtcInfo().getRtcParams());
        assertEquals(1, result.get().getCallStatus());

        // 呼叫成功后频道每 2 分钟保活一次
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        // After the two-minute idle, the newest request is expected to be command 2, carrying
        // under tag 3 the channel id from the reply.
        ProtocolRequest delay = link.sent.get(link.sent.size() - 1);
        assertEquals(2, delay.getCommandId());
        assertEquals("cid-1", sentBody(delay).getString(3));
    }

    @Test
    public void invalidArgumentsFailWithInvalidParameterAndSendNothing() {
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // Nine calls, each with one argument unlike the valid calls in the next test: a call to
        // "me", a null second argument, a null channel type, an empty join channel, an invite to
        // "me", a null third argument, null params, a null channel id and an empty one.
        V2NIMSignallingCallParams selfCall = new V2NIMSignallingCallParams("me", "r",
                V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO);
        service.call(selfCall, r -> {
        }, e -> codes.add(e.getCode()));
        service.callSetup(new V2NIMSignallingCallSetupParams("c", null, "r"), r -> {
        }, e -> codes.add(e.getCode()));
        service.createRoom(null, "n", null, r -> {
        }, e -> codes.add(e.getCode()));
        service.joinRoom(new V2NIMSignallingJoinParams(""), r -> {
        }, e -> codes.add(e.getCode()));
        service.invite(new V2NIMSignallingInviteParams("c", "me", "r"), r -> {
        }, e -> codes.add(e.getCode()));
        service.acceptInvite(new V2NIMSignallingAcceptInviteParams("c", "bob", null), r -> {
        }, e -> codes.add(e.getCode()));
        service.rejectInvite(null, r -> {
        }, e -> codes.add(e.getCode()));
        service.leaveRoom(null, false, null, r -> {
        }, e -> codes.add(e.getCode()));
        service.closeRoom("", false, null, r -> {
        }, e -> codes.add(e.getCode()));
        // Only error callbacks add codes, so reaching nine means every call was rejected; a call
        // that succeeded would leave the wait to time out.
        waitFor(() -> codes.size() == 9);

        for (int code : codes) {
            assertEquals(INVALID, code);
        }
        // The checks run before anything is packed: no request reached the connection.
        assertTrue(link.sent.isEmpty());
    }

    @Test
    public void eachValidCallGoesOutWithItsCommandAndAServerErrorFailsIt() {
        // Eight calls with valid arguments, each expected to go out under service 18 with its own
        // command.
        List<V2NIMError> errors = new CopyOnWriteArrayList<>();
        service.createRoom(V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO, "n", "ext", r -> {
        }, errors::add);
        service.closeRoom("c", true, null, r -> {
        }, errors::add);
        service.joinRoom(new V2NIMSignallingJoinParams("c"), r -> {
        }, errors::add);
        service.leaveRoom("c", false, null, r -> {
        }, errors::add);
        service.invite(new V2NIMSignallingInviteParams("c", "bob", "r"), r -> {
        }, errors::add);
        service.rejectInvite(new V2NIMSignallingRejectInviteParams("c", "bob", "r"), r -> {
        }, errors::add);
        service.acceptInvite(new V2NIMSignallingAcceptInviteParams("c", "bob", "r"), r -> {
        }, errors::add);
        service.callSetup(new V2NIMSignallingCallSetupParams("c", "bob", "r"), r -> {
        }, errors::add);
        waitFor(() -> link.sent.size() == 8);

        List<Integer> commands = new ArrayList<>();
        for (ProtocolRequest request : link.sent) {
            assertEquals(18, request.getServiceId());
            commands.add((int) request.getCommandId());
        }
        // The requests are sorted because their order in link.sent is not assumed; the test checks
        // the set of commands, not which command belongs to which call.
        commands.sort(null);
        assertEquals(Arrays.asList(1, 3, 4, 5, 6, 8, 9, 17), commands);

        for (ProtocolRequest request : link.sent) {
            // Every request gets result code 10404 and an empty body, and each error callback is
            // expected to receive that code unchanged.
            reply(request, 10404, new Property());
        }
        waitFor(() -> errors.size() == 8);
        for (V2NIMError error : errors) {
            assertEquals(10404, error.getCode());
        }
    }

    @Test
    public void aCallLeftUnansweredFailsWithTheTimeoutCode() {
        List<V2NIMError> errors = new CopyOnWriteArrayList<>();
        service.joinRoom(new V2NIMSignallingJoinParams("c"), r -> {
        }, errors::add);
        // Only one request is sent, so link.sent.get(0) is the join whose serial id identifies its
        // pending task.
        waitFor(() -> link.sent.size() == 1);
        // 重试用尽时请求派发把任务移出等待表并通知它超时
        RequestDispatcher.getInstance().takePending(link.sent.get(0).getHeader().getSerialId()).onTimeout();
        // The taken task's onTimeout fails the call, so the error callback gets
        // BaseTask.CODE_TIMEOUT instead of a server code.
        waitFor(() -> errors.size() == 1);
        assertEquals(BaseTask.CODE_TIMEOUT, errors.get(0).getCode());
    }

    /**
     * Packs the request into bytes and reads the header into a throwaway PacketHeader only to move
     * past it. The rest is unmarshalled as one Property, which the assertions index by tag.
     */
    private static Property sentBody(ProtocolRequest request) {
        PacketReader reader = new PacketReader(request.pack());
        reader.readInto(new PacketHeader());
        Property property = new Property();
        property.unmarshal(reader);
        return property;
    }

    /**
     * 服务器对该请求的回包（包头标记 2，同回包类上的 "命令号#2"）
     */
    static void reply(ProtocolRequest request, int code, Property body) {
        // The body is written first so its size is known when the header's packet length is set.
        PacketWriter bodyWriter = new PacketWriter();
        bodyWriter.put(body);
        // The header copies the request's service, command and serial id, which is how
        // ResponseDispatcher pairs it with the waiting request.
        PacketHeader header = new PacketHeader(request.getServiceId(), request.getCommandId());
        header.setSerialId(request.getHeader().getSerialId());
        header.setTag((byte) 2);
        header.setResCode(code);
        // The length covers the fixed header plus the body bytes, as a packet read off the link
        // carries it.
        header.setPacketLength(Packet.HEADER_LENGTH + bodyWriter.size());
        PacketWriter wire = new PacketWriter();
        wire.putHeader(header);
        wire.putBuffer(bodyWriter.getBuffer());
        // The assembled bytes are read back so the header is parsed from its wire form, leaving
        // the reader at the body for raw.body.
        PacketReader reader = new PacketReader(wire.getBuffer());
        BaseResponse.RawResponse raw = new BaseResponse.RawResponse();
        raw.header = new PacketHeader();
        reader.readInto(raw.header);
        raw.body = reader;
        ResponseDispatcher.getInstance().dispatch(raw, true);
    }

    interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 20 seconds of wall time, running queued main-looper tasks between checks,
     * and throws AssertionError when the deadline passes.
     */
    static void waitFor(Condition condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the condition holds or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }
}
