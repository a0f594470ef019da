/*
 * Handles an online signalling push: it parses the packet into an event, updates channel
 * membership for join and leave events, then notifies listeners. Parsing goes through
 * SignallingEventParser, first the type and then the event; an unknown type or a null event is
 * logged and dropped, and no listener is called. When the V2 API is on, the packet is converted
 * separately and dispatched to SignallingNotificationCenter after the V1 callback.
 */
package com.netease.nimlib.avsignalling.handler;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.avsignalling.parser.SignallingEventParser;
import com.netease.nimlib.avsignalling.channel.ChannelManager;
import com.netease.nimlib.avsignalling.observer.SignallingNotifier;
import com.netease.nimlib.avsignalling.response.SignallingNotifyResponse;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.v2.notify.SignallingNotificationCenter;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

public class SignallingNotifyHandler extends BaseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isSuccess()) {
            return;
        }
        SignallingNotifyResponse resp = (SignallingNotifyResponse) response;

        Property reader = resp.getPacket();

        // Property 19 is used here only in log lines, under the label attach.
        SignallingEventType eventType = SignallingEventParser.parseEventType(reader);
        // 根据业务类型构建生成相应对应的 event
        if (eventType == SignallingEventType.UN_KNOW) {
            Logger.error("SignallingNotifyHandler",
                    "event type is nu know , attach = " + reader.getString(19));
            return;
        }
        ChannelCommonEvent event = SignallingEventParser.parseEvent(reader, eventType);
        if (event == null) {
            Logger.error("SignallingNotifyHandler", "event = null  , eventType = " + eventType);
            return;
        }

        // ChannelManager is updated before listeners run, so a callback that reads channel state
        // already sees the join or leave.
        if (eventType == SignallingEventType.JOIN) {
            ChannelManager.getInstance().onUserJoin((UserJoinEvent) event);
        } else if (eventType == SignallingEventType.LEAVE) {
            ChannelManager.getInstance().onUserLeave((UserLeaveEvent) event);
        }

        // 回调
        SignallingNotifier.notifyOnline(event);

        if (SdkConfig.isV2Enabled()) {
            V2NIMSignallingEvent event2 = SignallingProtocolTransfer.toEvent(reader);
            // A failed V2 conversion is logged and skipped; by this point the V1 callback has
            // already run.
            if (event2 == null) {
                Logger.error("SignallingNotifyHandler", "v2Event = null  , eventType = " + eventType);
                return;
            }
            SignallingNotificationCenter.dispatchOnlineEvent(event2);
        }
    }
}
