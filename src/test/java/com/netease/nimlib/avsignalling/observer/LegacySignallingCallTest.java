/*
 * Plays the server for SignallingService.call. A capturing connection collects each request, and
 * answer() replies to them one at a time through ResponseDispatcher after checking the service and
 * command. The next counter ties each answer to the next captured request, so answers must follow
 * the order the flow sends: create (1), join (4), invite (6). The second test checks that a joined
 * channel is kept alive by advancing the main looper clock.
 */
package com.netease.nimlib.avsignalling.observer;

import static org.junit.Assert.assertEquals;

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
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.transaction.ServiceProxyCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 旧版信令接口的呼叫：依次创建频道（服务 15 命令 1）、加入（4）并邀请（6），
 * 后一步失败时关闭（3）已创建的频道。
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySignallingCallTest {

    /**
     * Records each outgoing request and reports success, so the call flow advances only when
     * answer() replies.
     */
    static class CapturingConnection extends Connection {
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

    private CapturingConnection link;

    private SignallingService service;

    /**
     * 下一个要回复的请求在 link.sent 中的位置
     */
    private int next;

    @Before
    public void setUp() {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "test-app-key", null, false);
        AccountInfo.setLoginInfo(new LoginInfo("me", "token"));
        link = new CapturingConnection();
        PushSettings.getInstance().setConnection(link);
        service = new ServiceProxyCache().getProxy(SignallingService.class);
    }

    @After
    public void tearDown() {
        PushSettings.getInstance().setConnection(null);
        AccountInfo.clear();
    }

    @Test
    public void callCreatesJoinsAndInvitesAndClosesTheChannelWhenTheInviteFails() {
        List<Object> outcomes = new CopyOnWriteArrayList<>();
        RequestCallback<ChannelFullInfo> callback = new RequestCallback<ChannelFullInfo>() {
            @Override
            public void onSuccess(ChannelFullInfo param) {
                outcomes.add(param);
            }

            @Override
            public void onFailed(int code) {
                outcomes.add(code);
            }

            @Override
            public void onException(Throwable exception) {
                outcomes.add(exception);
            }
        };

        // Video call to "bob" with request id "req-1" and custom info "hi". The three answers give
        // create and join the channel "cid-1" and let the invite succeed.
        service.call(new CallParamBuilder(ChannelType.VIDEO, "bob", "req-1").customInfo("hi")).setCallback(callback);
        answer(1, 200, "cid-1");
        answer(4, 200, "cid-1");
        ProtocolRequest invite = answer(6, 200, null);
        waitFor(() -> outcomes.size() == 1);
        // On success, the callback gets a ChannelFullInfo for the channel returned by create and
        // join.
        assertEquals("cid-1", ((ChannelFullInfo) outcomes.get(0)).getChannelId());
        Property inviteBody = body(invite);
        assertEquals("bob", inviteBody.getString(11));
        assertEquals("req-1", inviteBody.getString(12));
        // Body tags 11, 12 and 9 of the invite carry the invitee, the request id and the custom
        // info.
        assertEquals("hi", inviteBody.getString(9));

        service.call(new CallParamBuilder(ChannelType.AUDIO, "bob", "req-2")).setCallback(callback);
        answer(1, 200, "cid-2");
        answer(4, 200, "cid-2");
        // A failed invite (10404) reaches the callback through onFailed with that code. The flow
        // then sends a close (command 3) for "cid-2" as its last request.
        answer(6, 10404, null);
        waitFor(() -> outcomes.size() == 2);
        assertEquals(10404, outcomes.get(1));
        ProtocolRequest close = link.sent.get(link.sent.size() - 1);
        assertEquals(3, close.getCommandId());
        assertEquals("cid-2", body(close).getString(3));
    }

    @Test
    public void channelJoinedByACallIsKeptAlive() {
        // No callback is set; only the keep-alive side effect is checked.
        service.call(new CallParamBuilder(ChannelType.VIDEO, "bob", "req-3"));
        answer(1, 200, "cid-3");
        answer(4, 200, "cid-3");
        answer(6, 200, null);
        // 加入的频道每 2 分钟保活一次（命令 2，带频道 id）
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        // Decodes every captured request, so body() must cope with bodies that lack tag 3 as well.
        waitFor(() -> link.sent.stream().anyMatch(r -> r.getCommandId() == 2 && "cid-3".equals(body(r).getString(3))));
    }

    /**
     * 下一个发出的请求应是服务 15 的该命令，以 code 回复（channelId 不为 null 时回包带该频道）
     */
    private ProtocolRequest answer(int command, int code, String channelId) {
        // next is incremented before the wait, so a failed wait or assert still moves on to the
        // next index.
        int index = next++;
        waitFor(() -> link.sent.size() > index);
        ProtocolRequest request = link.sent.get(index);
        assertEquals(15, request.getServiceId());
        assertEquals(command, request.getCommandId());
        Property channel = new Property();
        // Without a channel id the reply body is an empty property, used here for the invite
        // answer.
        if (channelId != null) {
            channel.put(3, channelId);
        }
        PacketWriter bodyWriter = new PacketWriter();
        bodyWriter.put(channel);
        PacketHeader header = new PacketHeader(request.getServiceId(), request.getCommandId());
        // Reusing the request's service, command and serial id pairs this reply with the pending
        // request; code decides success (200) or failure.
        header.setSerialId(request.getHeader().getSerialId());
        header.setTag((byte) 2);
        header.setResCode(code);
        header.setPacketLength(Packet.HEADER_LENGTH + bodyWriter.size());
        PacketWriter wire = new PacketWriter();
        wire.putHeader(header);
        wire.putBuffer(bodyWriter.getBuffer());
        PacketReader reader = new PacketReader(wire.getBuffer());
        BaseResponse.RawResponse raw = new BaseResponse.RawResponse();
        raw.header = new PacketHeader();
        reader.readInto(raw.header);
        raw.body = reader;
        ResponseDispatcher.getInstance().dispatch(raw, true);
        // Returns the answered request so callers can inspect what was sent.
        return request;
    }

    private static Property body(ProtocolRequest request) {
        // Unlike packRequest(), pack() includes the header, so the header is read first and the
        // body property after it.
        PacketReader reader = new PacketReader(request.pack());
        reader.readInto(new PacketHeader());
        Property property = new Property();
        property.unmarshal(reader);
        return property;
    }

    interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        // Polls every 5 ms for up to 20 s, idling the main looper each turn; past the deadline it
        // fails with "timed out".
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
