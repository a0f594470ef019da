/*
 * A Runnable that DelayRoomManager posts for one channel. Each run sends a DelayRoomRequest
 * through RequestDispatcher and then reschedules itself through delayAgain, without waiting for
 * the response.
 */
package com.netease.nimlib.v2.delay;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.signalling.request.DelayRoomRequest;

public class DelayRoomTask implements Runnable {

    private String channelId;

    public DelayRoomTask(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public void run() {
        // The reply comes later. If it carries the member-not-exist code, onResponse calls
        // removeDelay, which drops this task and cancels the post just made, ending the loop.
        delayRoom(channelId);
        DelayRoomManager.getInstance().delayAgain(channelId);
    }

    public void delayRoom(String channelId) {
        Logger.debug("V2DelayRoomTask", "delayRoom, channel id = " + channelId);
        DelayRoomRequest request = new DelayRoomRequest(channelId);
        RequestDispatcher.getInstance().execute(new BaseTask(request) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response.getStatusCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_SIGNALLING_MEMBER_NOT_EXIST.getCode()) {
                    DelayRoomManager.getInstance().removeDelay(channelId);
                    Logger.debug("V2DelayRoomTask", "delayRoom failed (not in channel ), channel id = " + channelId);
                }
            }
        });
    }
}
