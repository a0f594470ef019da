package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.qchat.response.QChatMuteResponse;
import com.netease.nimlib.qchat.model.result.MuteFailedResult;
import com.netease.nimlib.sdk.qchat.model.QChatMuteFailedInfo;

import java.util.List;

/**
 * 禁言及取消禁言，返回失败的详情
 */
public class MuteFailedInfoResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }
        QChatMuteResponse resp = (QChatMuteResponse) response;

        List<QChatMuteFailedInfo> infos = QChatProtocolTransfer.decodeMuteFailedInfos(resp.getFailedIds());
        dispatchResult(response, new MuteFailedResult(infos));
    }
}
