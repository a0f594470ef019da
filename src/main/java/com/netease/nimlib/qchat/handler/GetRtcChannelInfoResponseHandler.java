package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelInfoResult;
import com.netease.nimlib.qchat.response.RTCChannelRoomInfoResponse;

/**
 * 【webrtc】查询 channel 连麦信息
 */
public class GetRtcChannelInfoResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }

        RTCChannelRoomInfoResponse resp = (RTCChannelRoomInfoResponse) response;
        dispatchResult(response, new QChatGetRTCChannelInfoResult(resp.getChannelInfo()));
    }
}
