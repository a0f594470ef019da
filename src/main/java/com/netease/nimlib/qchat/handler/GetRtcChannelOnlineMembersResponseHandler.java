package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelOnlineMembersResult;
import com.netease.nimlib.qchat.response.RTCChannelOnlineRoomMembersResponse;

/**
 * 【webrtc】获取 channel 的连麦成员列表
 */
public class GetRtcChannelOnlineMembersResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        RTCChannelOnlineRoomMembersResponse resp = (RTCChannelOnlineRoomMembersResponse) response;
        dispatchResult(response, new QChatGetRTCChannelOnlineMembersResult(resp.getOnlineMembers()));
    }
}
