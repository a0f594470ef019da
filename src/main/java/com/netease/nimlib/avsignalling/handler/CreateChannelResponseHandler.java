/*
 * Handles the server reply for creating or joining a channel and keeps ChannelManager's channel
 * records in line with it. Replies whose request was canceled are dropped. By command id, a
 * delayed-join reply (2) updates or removes the stored channel without answering the caller.
 * Replies 4, 16 and 17 add the channel, but only 4 answers the caller. Any other successful reply
 * answers with the base channel info alone, and failures are answered with null.
 */
package com.netease.nimlib.avsignalling.handler;

import com.netease.nimlib.avsignalling.channel.ChannelManager;
import com.netease.nimlib.avsignalling.request.CreateChannelRequest2;
import com.netease.nimlib.avsignalling.response.CreateChannelResponse;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.ArrayList;

/**
 * 处理创建/加入房间的返回
 */

public class CreateChannelResponseHandler extends BaseHandler {

    @Override
    public void handle(BaseResponse response) {
        BaseRequest request = (BaseRequest) getRequest(response);
        // A missing request still goes through; handling stops only when a request exists and has
        // been canceled.
        if (request == null || !request.isCanceled()) {
            if (response.getCommandId() == 2 && response.getStatusCode() == 10406) {
                // Without a CreateChannelRequest2 there is no channel id to remove, and the method
                // returns without answering the caller.
                if (!(request instanceof CreateChannelRequest2)) {
                    return;
                }
                CreateChannelRequest2 createChannelRequest2 = (CreateChannelRequest2) request;
                // 延迟加入 无房间状态
                ChannelManager.getInstance().removeChannel(createChannelRequest2.getChannelId());
                Logger.info("CreateChannelResponseHandler",
                        "delay channel failed (not in channel ), channel id = " + createChannelRequest2.getChannelId());
            }

            // After the 10406 branch, any failed reply, command 2 included, reaches the caller
            // with null data.
            if (!response.isSuccess()) {
                notifyResponse(response, null);
                return;
            }
            CreateChannelResponse resp = (CreateChannelResponse) response;
            ChannelBaseInfo baseInfo = resp.getChannelInfo();
            ArrayList<MemberInfo> members = resp.getMembers();

            if (response.getCommandId() == 2) {
                // 延迟加入 有房间信息
                ChannelManager.getInstance().updateChannel(new ChannelFullInfo(baseInfo, members));
                return;
            }

            if (response.getCommandId() == 4 || response.getCommandId() == 16 || response.getCommandId() == 17) {
                // The channel is added for all three commands, but only command 4 gets a response
                // callback; 16 and 17 end after logging.
                ChannelManager.getInstance().addChannel(new ChannelFullInfo(baseInfo, members), false);
                Logger.info("CreateChannelResponseHandler",
                        response.getCommandId() + " join channel succeed , channel id = " + baseInfo.getChannelId());
                if (response.getCommandId() == 4) {
                    notifyResponse(response, new ChannelFullInfo(baseInfo, members));
                }
                return;
            }

            // Reached only by successful commands other than 2, 4, 16 and 17; the caller gets the
            // base info without the member list.
            notifyResponse(response, baseInfo);

        }
    }

}
