package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelTokenResult;
import com.netease.nimlib.qchat.response.RTCChannelRoomTokenResponse;

/**
 * 【webrtc】查询用户连麦的 token,uid 信息。
 */
public class GetRtcChannelTokenResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        RTCChannelRoomTokenResponse resp = (RTCChannelRoomTokenResponse) response;
        dispatchResult(response, new QChatGetRTCChannelTokenResult(resp.getToken(), resp.getUid()));
    }
}
