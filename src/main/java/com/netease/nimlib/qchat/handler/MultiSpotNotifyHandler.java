package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatObserverNotifier;
import com.netease.nimlib.qchat.event.QChatMultiSpotLoginEventImpl;
import com.netease.nimlib.qchat.model.QChatClientImpl;
import com.netease.nimlib.qchat.response.QChatMultiSpotLoginNotify;
import com.netease.nimlib.sdk.qchat.enums.QChatMultiSpotNotifyType;
import com.netease.nimlib.v2.V2ClientCache;

/**
 * 【多点登录】多端同步响应
 */
public class MultiSpotNotifyHandler extends BaseResponseHandler {
    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk() || !(response instanceof QChatMultiSpotLoginNotify)) {
            return;
        }

        QChatMultiSpotLoginNotify notify = (QChatMultiSpotLoginNotify) response;
        QChatMultiSpotNotifyType type = QChatMultiSpotNotifyType.typeOfValue(notify.getType3());
        QChatClientImpl client = notify.getClientInfo();

        if (!SdkConfig.isV2Mode()) {
            QChatObserverNotifier.notifyMultiSpotLogin(new QChatMultiSpotLoginEventImpl(type, client));
        } else {
            if (type == null || client == null) {
                return;
            }

            switch (type) {
                case QCHAT_IN:
                    V2ClientCache.getInstance().addClient(client.toV2Client());
                    break;
                case QCHAT_OUT:
                    V2ClientCache.getInstance().removeClient(client.toV2Client());
                    break;
            }
        }
    }
}
