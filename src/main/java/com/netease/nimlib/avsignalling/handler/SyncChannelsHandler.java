/*
 * Handles the reply that syncs the channels the user is in. A successful, non-empty list is logged
 * by channel id and handed to SignallingInteract. It then goes to ChannelManager, which filters it
 * and syncs channel state, and finally to SignallingNotifier. When the V2 API is on, the reply's
 * room list is dispatched as well.
 */
package com.netease.nimlib.avsignalling.handler;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.avsignalling.channel.ChannelManager;
import com.netease.nimlib.avsignalling.observer.SignallingNotifier;
import com.netease.nimlib.avsignalling.plugin.SignallingInteract;
import com.netease.nimlib.avsignalling.response.SyncChannelsResponse;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.v2.notify.SignallingNotificationCenter;

import java.util.ArrayList;

/**
 * 同步房间内用户信息
 */

public class SyncChannelsHandler extends BaseHandler {

    @Override
    public void handle(BaseResponse response) {

        if (response.isSuccess()) {
            SyncChannelsResponse syncResp = (SyncChannelsResponse) response;
            ArrayList<SyncChannelListEvent> events = syncResp.getChannels();
            // An empty or missing list returns early, so V2 listeners get no room list either.
            if (CollectionUtils.isEmpty(events)) {
                return;
            }

            logChannels(events);

            SignallingInteract.onSyncChannels(events);

            // 过滤并同步房间状态/信息
            ChannelManager.getInstance().syncChannels(events);

            // 回调客户端
            SignallingNotifier.notifySyncChannelList(events);

            if (SdkConfig.isV2Enabled()) {
                // 回调客户端
                SignallingNotificationCenter.dispatchSyncRoomInfoList(syncResp.getRooms());
            }

        }
    }

    /**
     * Builds a single log line of channel ids, for example "sync channels :[  a  b  ]" for ids a
     * and b.
     */
    private void logChannels(ArrayList<SyncChannelListEvent> events) {
        StringBuilder builder = new StringBuilder();
        builder.append("sync channels :[  ");
        for (SyncChannelListEvent event : events) {
            builder.append(event.getChannelFullInfo().getChannelId());
            builder.append("  ");
        }
        builder.append("]");
        Logger.info("SyncChannelsHandler", builder.toString());
    }

}
