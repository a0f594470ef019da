/*
 * Implements the AI service by turning caller parameters into Property packets, wrapping each in a
 * request bound to the current call, and handing it to the RequestDispatcher. The request methods
 * return null, so their outcome reaches the caller through that call object; rejected input is
 * answered at once with code 414 and nothing is sent. The AIRequestCache singleton is the state
 * they share: proxy calls register their requestId before dispatch and refuse an id already
 * present, and a successful stop response clears entries for its id. Listener registration is
 * forwarded to AINotificationCenter.
 */
package com.netease.nimlib.biz.ai2;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.ai.AIProtocolTransfer;
import com.netease.nimlib.ai.AINotificationCenter;
import com.netease.nimlib.ai.AIRequestCache;
import com.netease.nimlib.ai.model.AiStreamChunkType;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.ai.AIUserListRequest;
import com.netease.nimlib.biz.request.ai.ProxyAIModelCallRequest;
import com.netease.nimlib.biz.request.ai.StopAIModelStreamCallRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ai.NIMAIListener;
import com.netease.nimlib.sdk.ai.NIMAIService;
import com.netease.nimlib.sdk.ai.model.NIMAIUser;
import com.netease.nimlib.sdk.ai.params.NIMAIModelStreamCallStopParams;
import com.netease.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;
import com.netease.nimlib.transaction.RemoteServiceBase;

import java.util.List;

/**
 * AI 接口实现类
 */
public class AIServiceImpl extends RemoteServiceBase implements NIMAIService {
    @Override
    public InvocationFuture<List<NIMAIUser>> getAIUserList() {
        // The user-list request is built from an empty Property, so it carries no fields.
        Property reader = new Property();
        AIUserListRequest request = new AIUserListRequest(reader);
        // The current call travels with the request and carries the outcome to the caller, which
        // is why the method can return null.
        request.setCall(currentCall());
        RequestDispatcher.getInstance().dispatchRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> proxyAIModelCall(final NIMProxyAIModelCallParams params) {
        // Null params and params failing isValid both fall to the else branch, which replies 414
        // and sends nothing.
        if (params != null && params.isValid()) {
            final String requestId = params.getRequestId();
            // A requestId already in the cache is rejected with 414, so two proxy calls cannot
            // share one id at the same time.
            if (AIRequestCache.getInstance().containsKey(requestId)) {
                Logger.error("NIMAIService", "proxyAIModelCall requestId has used,requestId = " + requestId);
                currentCall().setResultAndMessage(414, "proxyAIModelCall requestId has used,requestId = " + requestId).reply();
                // Returning here skips addKey and dispatch, leaving the existing entry for that id
                // as it was.
                return null;
            }
            // The key is added before dispatch, so a second call with the same id made while this
            // one is in flight is caught by the check above.
            AIRequestCache.getInstance().addKey(requestId);
            Property proxyProto = AIProtocolTransfer.toProxyCallProto(params);
            ProxyAIModelCallRequest request = new ProxyAIModelCallRequest(proxyProto);
            request.setCall(currentCall());
            // The anonymous task lets the base onResponse handle normal delivery first, then adds
            // the cache cleanup.
            RequestDispatcher.getInstance().dispatchTask(new BaseTask(request) {
                @Override
                public void onResponse(BaseResponse response) {
                    super.onResponse(response);
                    // The cache key is cleared on any response, a failure or time-out included,
                    // so a retry with that requestId is accepted.
                    AIRequestCache.getInstance().removeKey(requestId);
                }
            });
        } else {
            Logger.error("NIMAIService", "proxyAIModelCall params is invalid");
            currentCall().setResultAndMessage(414, "proxyAIModelCall params is invalid").reply();
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> stopAIModelStreamCall(NIMAIModelStreamCallStopParams params) {
        // Null and invalid params are checked apart so each gets its own log and message; both
        // reply 414 and send no request.
        if (params == null) {
            Logger.error("NIMAIService", "stopAIModelStreamCall params is null");
            currentCall().setResultAndMessage(414, "stopAIModelStreamCall params is null").reply();
        } else if (!params.isValid()) {
            Logger.error("NIMAIService", "stopAIModelStreamCall params is invalid");
            currentCall().setResultAndMessage(414, "stopAIModelStreamCall params is invalid").reply();
        } else {
            final String requestId = params.getRequestId();
            Property reader = new Property();
            // Tags 2, 4, 3 and 6 carry the requestId, the logged-in account, the agent chunk-type
            // value and the account from params.
            reader.put(2, requestId);
            reader.put(4, AccountInfo.getAccountId());
            reader.put(3, AiStreamChunkType.AI_STREAM_CHUNK_TYPE_AGENT.getValue());
            reader.put(6, params.getAccountId());
            StopAIModelStreamCallRequest request = new StopAIModelStreamCallRequest(reader);
            request.setCall(currentCall());
            RequestDispatcher.getInstance().dispatchTask(new BaseTask(request) {
                @Override
                public void onResponse(BaseResponse response) {
                    super.onResponse(response);
                    // Only an HTTP-OK response touches the cache; after a failed stop, every entry
                    // for the requestId stays as it was.
                    if (response.isHttpOk()) {
                        AIRequestCache.getInstance().release();
                        AIRequestCache.getInstance().removeFlag(requestId);
                        AIRequestCache.getInstance().addShortKey(requestId);
                        AIRequestCache.getInstance().removeRequest(requestId);
                        AIRequestCache.getInstance().removeSorted(requestId);
                    }
                }
            });
        }
        return null;
    }

    @Override
    public void addAIListener(NIMAIListener listener) {
        // This class keeps no listener state of its own; add and remove both go to
        // AINotificationCenter.
        AINotificationCenter.addListener(listener);
    }

    @Override
    public void removeAIListener(NIMAIListener listener) {
        AINotificationCenter.removeListener(listener);
    }
}
