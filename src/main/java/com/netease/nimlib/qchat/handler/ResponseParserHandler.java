package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.handler.base.AbstractResponseParser;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCore;

/**
 * 协议解析
 */
public class ResponseParserHandler extends AbstractResponseParser {
    @Override
    protected ProtocolRequest convertResponse(BaseResponse response) {
        return QChatCore.getActiveCore().findRequest(response);
    }
}
