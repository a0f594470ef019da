/*
 * Implements the AI service calls by building property packets and handing them to the request
 * dispatcher, tagged with this service's session info. proxyAIModelCall and stopAIModelStreamCall
 * first check that the service is enabled and the params are valid, reporting an invalid-parameter
 * failure otherwise. Both share AIRequestCache keyed by requestId: a proxy call holds its key
 * until a response arrives, and a successful stop clears the state kept for that id. Listener
 * registration is passed straight to EventDispatcher.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.ai.AIRequestCache;
import com.netease.nimlib.ai.model.AiStreamChunkType;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIService;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelStreamCallStopParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;
import com.netease.nimlib.v2.ai.AiProtocolTransfer;
import com.netease.nimlib.v2.notification.EventDispatcher;
import com.netease.nimlib.v2.protocol.request.GetAiUserListRequest;
import com.netease.nimlib.v2.protocol.request.ProxyAiModelCallRequest;
import com.netease.nimlib.v2.conversation.request.StopAIStreamRequest;

import java.util.List;

public class AIServiceImpl extends BaseService implements V2NIMAIService {

    @Override
    public void getAIUserList(V2NIMSuccessCallback<List<V2NIMAIUser>> successCallback, V2NIMFailureCallback failureCallback) {
        // When checkEnabled returns false, nothing is dispatched.
        if (!checkEnabled("getAIUserList")) {
            return;
        }

        // The user-list request carries an empty property map and is dispatched with requireAck
        // set.
        Property packet = new Property();
        GetAiUserListRequest request = new GetAiUserListRequest(packet);
        request.setRequireAck(true);
        request.setSessionInfo(getTag());
        RequestDispatcher.getInstance().dispatch(request);
    }

    @Override
    public void proxyAIModelCall(V2NIMProxyAIModelCallParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkEnabled("proxyAIModelCall")) {
            return;
        }

        // A null params is caught here before isValid is called, so both cases give the same
        // invalid-parameter failure.
        if (params == null || !params.isValid()) {
            Logger.warn("V2NIMAIService", "proxyAIModelCall params is invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "proxyAIModelCall params is invalid");
            return;
        }

        String requestId = params.getRequestId();
        // A requestId still in the cache is refused; for example, a second call with the same id
        // made before the first gets its response fails here.
        if (AIRequestCache.getInstance().containsKey(requestId)) {
            Logger.warn("V2NIMAIService", "proxyAIModelCall requestId has used");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "proxyAIModelCall requestId has used");
            return;
        }

        // The key is added before dispatch, not in the callback, so a quick repeat with the same
        // id cannot pass the check above while the first call is in flight.
        AIRequestCache.getInstance().addKey(requestId);
        Property packet = AiProtocolTransfer.toPacket(params);
        ProxyAiModelCallRequest request = new ProxyAiModelCallRequest(packet);
        request.setRequireAck(true);
        request.setSessionInfo(getTag());
        // A task is dispatched rather than the bare request so the response can be acted on after
        // BaseTask's own handling.
        RequestDispatcher.getInstance().dispatchTask(new BaseTask(request) {

            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                // The key is dropped on any response, a failure or time-out included, so the
                // requestId can be used again.
                AIRequestCache.getInstance().removeKey(requestId);
            }
        });
    }

    @Override
    public void stopAIModelStreamCall(V2NIMAIModelStreamCallStopParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkEnabled("stopAIModelStreamCall")) {
            return;
        }

        if (params == null) {
            Logger.warn("V2NIMAIService", "stopAIModelStreamCall params is null");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIModelStreamCall params is null");
            return;
        }
        if (!params.isValid()) {
            Logger.warn("V2NIMAIService", "stopAIModelStreamCall params is invalid");
            notifyFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIModelStreamCall params is invalid");
            return;
        }

        String requestId = params.getRequestId();

        // The stop packet puts the requestId, the current account, the agent chunk type and the
        // target account id under their property tags; requireAck is not set here, unlike the
        // other two calls.
        Property packet = new Property();
        packet.put(2, requestId);
        packet.put(4, AccountInfo.getCurrentAccount());
        packet.put(3, AiStreamChunkType.AI_STREAM_CHUNK_TYPE_AGENT.getValue());
        packet.put(6, params.getAccountId());

        StopAIStreamRequest request = new StopAIStreamRequest(packet);
        request.setSessionInfo(getTag());
        RequestDispatcher.getInstance().dispatchTask(new BaseTask(request) {

            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                // Cached state is cleared only on an HTTP-OK reply; any other reply leaves the
                // cache for this id as it was.
                if (response.isHttpOk()) {
                    // clear the cached state of the stopped request
                    AIRequestCache.getInstance().release();
                    AIRequestCache.getInstance().removeFlag(requestId);
                    AIRequestCache.getInstance().addShortKey(requestId);
                    AIRequestCache.getInstance().removeRequest(requestId);
                    AIRequestCache.getInstance().removeSorted(requestId);
                }
            }
        });
    }

    @Override
    public void addAIListener(V2NIMAIListener listener) {
        // Listeners are held by EventDispatcher, not by this service.
        EventDispatcher.addListener(listener);
    }

    @Override
    public void removeAIListener(V2NIMAIListener listener) {
        EventDispatcher.removeListener(listener);
    }
}
