package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.protocol.request.QChatGetMyServerIdentifyRequest;
import com.netease.nimlib.qchat.response.MyServerIdentifyResponse;

/**
 * 查询登录用户身份以及群相关的未读信息
 */
public class GetMyServerIdentifyResponseHandler extends BaseResponseHandler {
    @Override
    public void processResponse(BaseResponse response) {
        if (!(response instanceof MyServerIdentifyResponse)) {
            Logger.warn("QChatGetMyServerIdentifyResponseHandler", "processResponse " + response);
            return;
        }
        MyServerIdentifyResponse identifyResponse = (MyServerIdentifyResponse) response;
        QChatGetMyServerIdentifyRequest request = (QChatGetMyServerIdentifyRequest) convertResponse(response);
        if (!identifyResponse.isHttpOk()) {
            QChatCache.getInstance().onServerRolesUpdate(request.getServerIds(), null);
            return;
        }

        QChatCache.getInstance().onServerRolesUpdate(request.getServerIds(), identifyResponse.getUnreadInfos());
        if (identifyResponse.getFailedIds() != null && identifyResponse.getFailedIds().size() > 0) {
            Logger.d("QChatGetMyServerIdentifyResponseHandler", "getFailedList " + CollectionUtils.toLogString(identifyResponse.getFailedIds()));
        }
    }
}
