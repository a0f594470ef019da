package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.ipc.model.DeviceKickInfo;
import com.netease.nimlib.plugin.interact.IMixPushInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.qchat.model.QChatClientImpl;
import com.netease.nimlib.qchat.protocol.request.QChatClientStatusRequest;
import com.netease.nimlib.qchat.response.QChatLoginResponse;

/**
 * 处理登录响应
 */
public class PushDeviceSyncResponseHandler extends BaseResponseHandler {
    @Override
    public void processResponse(BaseResponse response) {
        if (response.isHttpOk()) {
            QChatClientImpl client = ((QChatLoginResponse) response).getCurrentClient();
            if (client != null) {
                int deviceType = client.getDeviceType();
                boolean forcePush = client.getOnline() == 1;
                String deviceId = client.getDeviceId();
                IMixPushInteract mixPushInteract = (IMixPushInteract) InteractManager.getInstance().getPlugin(IMixPushInteract.class);
                if (mixPushInteract != null) {
                    mixPushInteract.updateDeviceInfo(new DeviceKickInfo(deviceType, forcePush, deviceId));
                }
            }

            Property writer = new Property();
            writer.put(1, 0);
            writer.put(2, LoginDataCache.getClientType());
            final QChatClientStatusRequest statusRequest = new QChatClientStatusRequest(writer, false);
            QChatCore.getActiveCore().sendRequest(statusRequest);
        }
        QChatCore.getInstance().forwardLoginResponse((QChatLoginResponse) response);
    }
}
