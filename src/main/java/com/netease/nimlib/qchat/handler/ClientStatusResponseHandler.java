package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCore;

/**
 * 处理登录状态响应
 */
public class ClientStatusResponseHandler extends BaseResponseHandler {
    @Override
    public void processResponse(BaseResponse response) {
        QChatCore.getInstance().onStateChanged(response.getStatusCode());
    }
}
