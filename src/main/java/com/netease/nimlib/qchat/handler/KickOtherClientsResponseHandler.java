package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.dispatch.request.QChatKickOtherClientsRequest;
import com.netease.nimlib.qchat.response.QChatKickOtherClientsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatKickOtherClientsResult;

/**
 * 踢除一个多端登录账号的其他端。
 */
public class KickOtherClientsResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (response instanceof QChatKickOtherClientsResponse) {
            QChatKickOtherClientsResponse resp = (QChatKickOtherClientsResponse) response;

            for (String deviceId : resp.getDeviceIds()) {
                Logger.d("KickOtherClientsRH", String.format("DeviceId: %s", deviceId));
            }

            if (convertResponse(response) instanceof QChatKickOtherClientsRequest) {
                if (convertResponse(response).getResponder() instanceof Responder) {
                    Responder responder = (Responder) convertResponse(response).getResponder();

                    if (response.isHttpOk()) {
                        QChatKickOtherClientsResult result = new QChatKickOtherClientsResult(resp.getDeviceIds());

                        responder.applyCode(response.getStatusCode()).setReply(result).dispatch();
                    } else {
                        responder.applyCode(response.getStatusCode()).dispatch();
                    }
                }
            }
        }
    }
}
