package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.qchat.request.QChatLeaveServerAsVisitorRequest;
import com.netease.nimlib.qchat.response.QChatLeaveServerAsVisitorResponse;
import com.netease.nimlib.sdk.qchat.result.QChatLeaveServerAsVisitorResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 以游客身份退出服务器
 */
public class LeaveServerAsVisitorResponseHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            dispatchResult(response, null);
            return;
        }

        QChatLeaveServerAsVisitorResponse resp = (QChatLeaveServerAsVisitorResponse) response;
        List<Long> serverIds = ((QChatLeaveServerAsVisitorRequest) convertResponse(response)).getServerIds();
        List<Long> mServerIds = new ArrayList<>();
        if (serverIds != null) {
            List<Long> leaveIds = resp.getServiceIds();
            mServerIds.addAll(serverIds);
            for (Long leaveId : leaveIds) {
                mServerIds.remove(leaveId);
            }
        }

        QChatCache.getInstance().cacheVisitorEnterServer(mServerIds, true);

        dispatchResult(response, new QChatLeaveServerAsVisitorResult(resp.getServiceIds()));

        // 退出大群自动取消订阅
        QChatCore.getActiveCore().autoUnsubscribeServers(mServerIds);
    }
}
