/*
 * Tests AIServiceImpl proxy AI calls. setUp installs a connection that only collects sent requests
 * and registers a listener that records stream results. call() binds a Responder as the current
 * remote call so the service's error code can be read back. notifyChunk() pushes stream chunks
 * through ResponseDispatcher as service 4 command 30, and the main looper is idled so posted
 * deliveries run. tearDown removes the listener, the connection and the bound call, which would
 * otherwise carry over into the next test.
 */
package com.netease.nimlib.biz.ai2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.ai.AIRequestCache;
import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request.ai.ProxyAIModelCallRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ai.NIMAIListener;
import com.netease.nimlib.sdk.ai.config.NIMProxyAICallAntispamConfig;
import com.netease.nimlib.sdk.ai.enums.NIMAIModelRoleType;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallMessage;
import com.netease.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.netease.nimlib.transaction.RemoteServiceBase;
import com.netease.nimlib.transaction.Responder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * AI 代理调用：参数检查与打包；流式分片按序号拼成全文交给监听者。
 */
@RunWith(RobolectricTestRunner.class)
public class AIServiceImplTest {

    /**
     * Filled by the connection installed in setUp; its size shows how many calls actually went
     * out.
     */
    private final List<ProtocolRequest> sent = new ArrayList<>();
    /**
     * One entry per stream callback, including callbacks for duplicate chunks.
     */
    private final List<NIMAIModelStreamCallResult> chunks = new ArrayList<>();
    private final NIMAIListener listener = new NIMAIListener() {
        @Override
        public void onProxyAIModelCall(NIMAIModelCallResult result) {
        }

        @Override
        public void onProxyAIModelStreamCall(NIMAIModelStreamCallResult result) {
            chunks.add(result);
        }
    };
    /**
     * Each test gets a new service instance, but the listener, connection and bound call it uses
     * are shared through static state.
     */
    private final AIServiceImpl service = new AIServiceImpl();

    @Before
    public void setUp() {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "test_app", new SDKOptions(), false);
        PushSettings.getInstance().setConnection(new Connection(null) {
            @Override
            public boolean send(ProtocolRequest request) {
                sent.add(request);
                return true;
            }
        });
        service.addAIListener(listener);
    }

    @After
    public void tearDown() {
        service.removeAIListener(listener);
        PushSettings.getInstance().setConnection(null);
        RemoteServiceBase.unbindCall();
    }

    /**
     * Binds the Responder before calling so the service reports its result, such as 414, into it;
     * the returned Responder is read through getErrorCode().
     */
    private Responder call(NIMProxyAIModelCallParams params) {
        Responder responder = new Responder();
        // 与服务代理交来的调用一样：调用已被执行，之后的 dispatch 是它的响应
        responder.consumeDepth();
        RemoteServiceBase.bindCall(responder);
        service.proxyAIModelCall(params);
        return responder;
    }

    private static NIMProxyAIModelCallParams params(String requestId, String text) {
        return new NIMProxyAIModelCallParams("ai_bot", requestId, new NIMAIModelCallContent(text, 0));
    }

    @Test
    public void validCallIsPackedAndInvalidOrRepeatedOnesAre414() throws Exception {
        // A valid call with one user message, antispam enabled with biz id "biz-1", and streaming
        // on; it is the only one expected to be sent.
        NIMProxyAIModelCallParams params = params("r1", "你好");
        params.setMessages(Collections.singletonList(new NIMAIModelCallMessage(NIMAIModelRoleType.NIM_AI_MODEL_ROLE_TYPE_USER, "hi", 0)));
        params.setAntispamConfig(new NIMProxyAICallAntispamConfig(true, "biz-1"));
        params.setAIStream(true);
        call(params);

        assertEquals(1, sent.size());
        assertTrue(sent.get(0) instanceof ProxyAIModelCallRequest);
        PacketReader body = new PacketReader(sent.get(0).packRequest().getBuffer());
        Property packed = body.readProperty();
        assertEquals("ai_bot", packed.getString(1));
        assertEquals("r1", packed.getString(3));
        // Tag 4 holds the content as JSON with the text under "msg", and tag 2 holds the messages
        // as a JSON array whose entry has role "user".
        JSONObject content = new JSONObject(packed.getString(4));
        assertEquals("你好", content.getString("msg"));
        assertEquals("user", new org.json.JSONArray(packed.getString(2)).getJSONObject(0).getString("role"));
        assertEquals("biz-1", packed.getString(7));
        // With these settings, tags 8 and 9 both hold 1.
        assertEquals(1, packed.getInteger(8));
        assertEquals(1, packed.getInteger(9));

        // "r1" is still waiting for an answer, so reusing it is rejected with 414. Empty text and
        // null params are rejected the same way, and sent still holds only the first request.
        assertEquals("the request id is in use until the call is answered", 414, call(params("r1", "again")).getErrorCode());
        assertEquals(414, call(params("r2", "")).getErrorCode());
        assertEquals(414, call(null).getErrorCode());
        assertEquals(1, sent.size());
    }

    private static void notifyChunk(String requestId, int index, String text) {
        Property property = new Property();
        // Tag 9 is the chunk index, tag 7 grows with it as 5000 + index, and tag 6 stays 5000;
        // tags 2 and 3 carry the account and request id the result reports.
        property.put(1, 200);
        property.put(2, "ai_bot");
        property.put(3, requestId);
        property.put(4, text);
        property.put(6, 5000L);
        property.put(7, 5000L + index);
        property.put(8, 0);
        property.put(9, index);
        PacketWriter body = new PacketWriter().put(property);
        // Chunk pushes are service 4 command 30 with code 200; no serial id is set.
        PacketHeader header = new PacketHeader((byte) 4, (byte) 30);
        header.setResCode(200);
        header.setPacketLength(Packet.HEADER_LENGTH + body.size());
        PacketWriter wire = new PacketWriter();
        wire.putHeader(header);
        wire.putBuffer(body.getBuffer());
        ByteBuffer bytes = wire.getBuffer();
        PacketReader reader = new PacketReader(bytes);
        BaseResponse.RawResponse raw = new BaseResponse.RawResponse();
        raw.header = new PacketHeader();
        reader.readInto(raw.header);
        raw.body = reader;
        ResponseDispatcher.getInstance().dispatch(raw, false);
    }

    @Test
    public void streamedChunksArePutTogetherInIndexOrder() {
        // Chunks arrive as 0, 2, 1 and then 1 again. Each arrival gives one callback, so four
        // results in total.
        notifyChunk("s1", 0, "床前");
        notifyChunk("s1", 2, "月光");
        notifyChunk("s1", 1, "明");
        notifyChunk("s1", 1, "明");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, chunks.size());
        NIMAIModelStreamCallResult last = chunks.get(3);
        // After index 1 fills the gap, the text is joined in index order: 0 "床前", 1 "明", 2 "月光".
        // The duplicate leaves the full text unchanged and reports index 1 as its last chunk.
        assertEquals("床前明月光", last.getContent().getMsg());
        assertEquals(1, last.getContent().getLastChunk().getIndex());
        assertEquals("s1", last.getRequestId());
        assertEquals("ai_bot", last.getAccountId());
        // After chunks 0 and 2 the missing index 1 is skipped, so the joined text is "床前" + "月光".
        assertEquals("床前月光", chunks.get(1).getContent().getMsg());

        // Marking "s1" in the short-key set makes later chunks for it count as a finished request,
        // so chunk 3 produces no callback.
        AIRequestCache.getInstance().addShortKey("s1");
        notifyChunk("s1", 3, "。");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("chunks of a finished request are dropped", 4, chunks.size());
        // Clears the chunks stored for "s1"; getSorted then returns null.
        AIRequestCache.getInstance().removeSorted("s1");
        assertNull(AIRequestCache.getInstance().getSorted("s1"));
    }
}
