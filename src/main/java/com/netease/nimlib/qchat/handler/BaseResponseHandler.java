/*
 * Every event is routed to processResponse, which replies with no result object by default.
 * Subclasses override it to build a result. The callback and lookup helpers all delegate to reply
 * and getRequest.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.core.ResponseHandler;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;

/**
 * 圈组回包处理器的基类。
 * <p>
 * 子类覆写 handle 或 processResponse 之一处理回包（未覆写 handle 时回包交给 processResponse）；
 * callback、dispatchResult 与 reply 相同，以回包的结果码把结果回复给发出请求的调用方；
 * findRequest、convertResponse 与 getRequest 相同，取回包对应的请求（通知类回包为 null）。
 * 直接登记时（没有具体处理器的圈组回包）只回复结果码。
 */
public class BaseResponseHandler extends BaseHandler implements ResponseHandler {

    @Override
    public void onEvent(BaseResponse response) {
        // Every event goes through processResponse, so a subclass only needs to override that one
        // method.
        processResponse(response);
    }

    public void processResponse(BaseResponse response) {
        // Passes no result, so the caller receives only what reply derives from the response
        // itself.
        reply(response, null);
    }

    protected void callback(BaseResponse response, Object result) {
        reply(response, result);
    }

    protected void dispatchResult(BaseResponse response, Object result) {
        reply(response, result);
    }

    /**
     * Delegates to getRequest; convertResponse below does the same.
     */
    protected ProtocolRequest findRequest(BaseResponse response) {
        return getRequest(response);
    }

    protected ProtocolRequest convertResponse(BaseResponse response) {
        return getRequest(response);
    }
}
