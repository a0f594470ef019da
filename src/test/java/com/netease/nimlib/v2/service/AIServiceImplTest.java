/*
 * Sends proxied AI model calls through V2NIMAIService while ConvTestSupport.captureSent records
 * every outgoing request. It checks that a request id stays reserved in AIRequestCache from the
 * send until a reply arrives, whether that reply succeeds or fails. call() returns 0 when the
 * request went out with no callback yet, and the error code otherwise. tearDown removes the id
 * from the cache, drops the connection and pending requests, and clears the account info, so the
 * next test starts with no reserved id.
 */
package com.netease.nimlib.v2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.ai.AIRequestCache;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIService;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;
import com.netease.nimlib.v2.ConvTestSupport;
import com.netease.nimlib.v2.protocol.request.ProxyAiModelCallRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * V2 AI 代理调用：已发出、尚未应答的请求 id 不能再用；服务器的应答（29/35）送到回调并释放 id，失败的应答也一样。
 */
@RunWith(RobolectricTestRunner.class)
public class AIServiceImplTest {

    private List<ProtocolRequest> sent;

    @Before
    public void setUp() {
        ConvTestSupport.init(false);
        sent = ConvTestSupport.captureSent();
    }

    @After
    public void tearDown() {
        AIRequestCache.getInstance().removeKey("v2-r1");
        PushSettings.getInstance().setConnection(null);
        ConvTestSupport.takeAllPending();
        AccountInfo.clear();
    }

    /**
     * 发起一次调用，返回失败码；调用被发出（不回调）时为 0
     */
    private boolean succeeded;

    private int call(String requestId) {
        // A one-element array lets the error lambda store the code; 0 means no error callback has
        // fired.
        final int[] code = new int[1];
        // The count taken before the call tells a newly captured request apart from earlier ones.
        int before = sent.size();
        NIMClient.getService(V2NIMAIService.class).proxyAIModelCall(
                new V2NIMProxyAIModelCallParams("ai_bot", requestId, new V2NIMAIModelCallContent("hi", 0)),
                v -> succeeded = true, e -> code[0] = e.getCode());
        // The wait ends on either outcome, an error callback or a new captured request, with a
        // 20000 ms limit.
        assertTrue(ConvTestSupport.idleUntil(() -> code[0] != 0 || sent.size() > before, 20000));
        return code[0];
    }

    @Test
    public void requestIdInUseIsRefused() {
        assertEquals(0, call("v2-r1"));
        assertTrue(sent.get(0) instanceof ProxyAiModelCallRequest);
        // A second call with "v2-r1" while the first is unanswered is refused with invalid
        // parameter, and no new request is captured.
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), call("v2-r1"));
        assertEquals(1, sent.size());

        // A 200 reply to the first request fires the success callback and frees the id, so the
        // next call goes out as the second captured request.
        ConvTestSupport.reply(sent.get(0), 200, null);
        assertTrue(ConvTestSupport.idleUntil(() -> succeeded, 20000));
        assertEquals(0, call("v2-r1"));
        assertEquals(2, sent.size());

        // 失败的应答之后，同一 id 可以重试
        ConvTestSupport.reply(sent.get(1), 500, null);
        // After a 500 reply, the test waits until the cache no longer holds the id; only then does
        // the fourth call go out, as the third request.
        assertTrue(ConvTestSupport.idleUntil(() -> !AIRequestCache.getInstance().containsKey("v2-r1"), 20000));
        assertEquals(0, call("v2-r1"));
        assertEquals(3, sent.size());
    }
}
