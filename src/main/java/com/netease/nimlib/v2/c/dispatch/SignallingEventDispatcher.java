/*
 * Routes signalling responses: for types 4, 16 and 17 it passes the response's room info to
 * DelayRoomManager.startDelay with false, and it ignores all other types and any response failing
 * isHttpOk.
 */
package com.netease.nimlib.v2.c.dispatch;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.v2.delay.DelayRoomManager;
import com.netease.nimlib.v2.signalling.response.RoomBaseResponse;

public class SignallingEventDispatcher extends BaseHandler {

    @Override
    public void onEvent(BaseResponse response) {
        if (!response.isHttpOk()) {
            return;
        }
        switch (response.getType()) {
            case 4:
            case 16:
            case 17:
                // The cast assumes these three types arrive as RoomBaseResponse; any other class
                // here would throw ClassCastException.
                RoomBaseResponse notify = (RoomBaseResponse) response;
                DelayRoomManager.getInstance().startDelay(notify.getRoomInfo(), false);
                break;
            default:
                break;
        }
    }
}
