/*
 * Handles replies to leaving or closing a channel. On success it drops the channel from
 * ChannelManager, choosing the request type by command id (5 for leave, 3 for close), and in every
 * case it passes the reply on with null data.
 */
package com.netease.nimlib.avsignalling.handler;

import com.netease.nimlib.avsignalling.channel.ChannelManager;
import com.netease.nimlib.avsignalling.request.CloseChannelRequest;
import com.netease.nimlib.avsignalling.request.LeaveChannelRequest;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;

public class LeaveCloseChannelHandler extends BaseHandler {

    @Override
    public void handle(BaseResponse response) {

        if (response.isSuccess()) {
            // The command id decides which request class the stored request is cast to, so each id
            // must match the request that produced the reply.
            if (response.getCommandId() == 5) {
                LeaveChannelRequest request = (LeaveChannelRequest) getRequest(response);
                // 清除对应房间的信息，更新房间状态
                ChannelManager.getInstance().removeChannel(request.getChannelId());
                Logger.info("SignallingHelper", "leave channel  , channel id = " + request.getChannelId());
            } else if (response.getCommandId() == 3) {
                CloseChannelRequest request = (CloseChannelRequest) getRequest(response);
                // 清除对应房间的信息，更新房间状态
                ChannelManager.getInstance().removeChannel(request.getChannelId());
                Logger.info("SignallingHelper", "close channel  , channel id = " + request.getChannelId());
            }
        }

        // Runs on failure too, so the caller always hears back.
        notifyResponse(response, null);
    }

}
