/*
 * Turns a raw packet into a response object and routes it. If the packet answers a pending
 * request, matched by serial id, that request's task receives it with the task attached. Otherwise
 * it goes to the handler registered for its class. unpack does the decoding and is also called on
 * its own.
 */
package com.netease.nimlib.biz;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseRegistry;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;

/**
 * 回包派发：按包头创建回包并解析包体，是某个请求的回包时交给该请求的任务，否则（通知）交给登记的 handler。
 */
public class ResponseDispatcher {

    private static final String TAG = "ResponseDispatcher";

    private static final ResponseDispatcher instance = new ResponseDispatcher();

    public static ResponseDispatcher getInstance() {
        return instance;
    }

    /**
     * 解析收到的数据包并派发。
     *
     * @param matchRequest 是否按序列号找发出的请求；本地构造的通知传 false
     * @return 派发出的回包；包头无效、没有登记或解析失败时为 null
     */
    public BaseResponse dispatch(BaseResponse.RawResponse raw, boolean matchRequest) {
        BaseResponse response = unpack(raw);
        if (response == null) {
            return null;
        }
        // This is reached only after unpack accepted the packet as valid. With matchRequest false
        // no lookup is made, so a locally built notification never takes a pending task.
        BaseTask task = matchRequest ? RequestDispatcher.getInstance().takePending(raw.header.getSerialId()) : null;
        if (task != null) {
            response.setAttachment(task);
            task.onResponse(response);
        } else {
            dispatch(response);
        }
        // The response is returned even when no handler was found for it.
        return response;
    }

    /**
     * 把回包交给登记的 handler
     */
    public void dispatch(BaseResponse response) {
        BaseHandler handler = ResponseRegistry.getHandler(response);
        if (handler == null) {
            Logger.w(TAG, "no handler for " + response);
            return;
        }
        handler.onResponse(response);
    }

    /**
     * 按包头创建回包并解析包体
     */
    public static BaseResponse unpack(BaseResponse.RawResponse raw) {
        if (raw == null || !raw.isValid()) {
            Logger.w(TAG, "invalid packet " + raw);
            return null;
        }
        BaseResponse response = ResponseRegistry.create(raw.header);
        if (response == null) {
            Logger.w(TAG, "no response registered for " + raw.header);
            return null;
        }
        // The ack id is copied whether or not the response has a body.
        response.setAckId(raw.ackId);
        // A response without a body, or a packet with a null body, is returned unparsed; a parse
        // exception drops the whole packet.
        if (response.hasBody() && raw.body != null) {
            try {
                response.parseBody(raw.body);
            } catch (Exception e) {
                Logger.e(TAG, "parse body failed: " + raw.header, e);
                return null;
            }
        }
        return response;
    }
}
