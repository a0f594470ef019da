/*
 * Checks a conversation packet response and completes the request with a null result in every
 * case. When the response is OK but its item list is null or empty, the header ack id is first set
 * to the request-failed code.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.response.ConversationPacketBase;

public class ConversationValidateHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        ConversationPacketBase responseBase = (ConversationPacketBase) response;
        if (responseBase.isHttpOk()) {
            if (responseBase.getItems() == null || responseBase.getItems().isEmpty()) {
                response.getHeader().setAckId(V2NIMErrorCode.V2NIM_ERROR_CODE_REQUEST_FAILED.getCode());
            }
        }
        complete(response, null);
    }
}
