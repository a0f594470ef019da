/*
 * Forwards HTTP proxy requests and manages passthrough listeners. httpProxy checks call validity,
 * then rejects a null request or one whose isValid is false with the invalid-parameter code. A
 * valid request is wrapped in a V2HttpProxyRequest marked immediate, given the responder and sent
 * through the RequestDispatcher singleton. The listener methods check V2 mode, ignore a null
 * listener, forward to PassthroughNotificationCenter and log the returned result.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.d.passthrough.V2HttpProxyRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughListener;
import com.netease.nimlib.sdk.v2.passthrough.V2NIMPassthroughService;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyRequest;
import com.netease.nimlib.sdk.v2.passthrough.model.V2NIMProxyResponse;
import com.netease.nimlib.v2.notification.PassthroughNotificationCenter;

public class PassthroughService extends BaseService implements V2NIMPassthroughService {

    @Override
    public void httpProxy(V2NIMProxyRequest request, V2NIMSuccessCallback<V2NIMProxyResponse> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkCallValid("httpProxy")) {
            return;
        }
        // The null test comes first, so isValid is never called on a null request.
        if (request == null || !request.isValid()) {
            Logger.error("V2NIMPassthroughService", "httpProxy request is null or invalid");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        V2HttpProxyRequest proxyRequest = new V2HttpProxyRequest(request);
        proxyRequest.setImmediate(true);
        proxyRequest.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(proxyRequest);
    }

    @Override
    public void addPassthroughListener(V2NIMPassthroughListener listener) {
        if (!checkV2ModeValid("V2NIMPassthroughService", "addPassthroughListener")) {
            Logger.error("V2NIMPassthroughService", "addPassthroughListener checkV2ModeValid failed");
            return;
        }
        // A null listener is logged at info level rather than error and ignored, with no reply to
        // the caller.
        if (listener == null) {
            Logger.info("V2NIMPassthroughService", "addPassthroughListener listener is null");
            return;
        }
        boolean result = PassthroughNotificationCenter.addListener(listener);
        Logger.info("V2NIMPassthroughService", "addPassthroughListener listener =" + listener + " result =" + result);
    }

    @Override
    public void removePassthroughListener(V2NIMPassthroughListener listener) {
        if (!checkV2ModeValid("V2NIMPassthroughService", "removePassthroughListener")) {
            Logger.error("V2NIMPassthroughService", "removePassthroughListener checkV2ModeValid failed");
            return;
        }
        if (listener == null) {
            Logger.info("V2NIMPassthroughService", "removePassthroughListener listener is null");
            return;
        }
        // The result from the notification center is only logged; the caller does not receive it.
        boolean result = PassthroughNotificationCenter.removeListener(listener);
        Logger.info("V2NIMPassthroughService", "removePassthroughListener listener =" + listener + " result =" + result);
    }
}
