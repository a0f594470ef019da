/*
 * Handles a notification synced from another of the user's clients and forwards it only when it
 * parses as an invite acknowledgement. The packet is parsed with SignallingEventParser; unknown
 * types and any other event kinds are logged together with property 19 and dropped. The
 * acknowledgement goes to SignallingNotifier. When the V2 API is enabled, the same packet is
 * converted again by SignallingProtocolTransfer and dispatched as a multi-client event.
 */
package com.netease.nimlib.avsignalling.handler;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.avsignalling.parser.SignallingEventParser;
import com.netease.nimlib.avsignalling.observer.SignallingNotifier;
import com.netease.nimlib.avsignalling.response.MultiClientNotifySyncResponse;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.v2.notify.SignallingNotificationCenter;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

/**
 * 通知多端同步
 */

public class MultiClientNotifySyncResponseHandler extends BaseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (response.isSuccess()) {
            MultiClientNotifySyncResponse resp = (MultiClientNotifySyncResponse) response;
            Property reader = resp.getPacket();
            SignallingEventType eventType = SignallingEventParser.parseEventType(reader);
            // Unknown types are rejected before parseEvent is ever called.
            if (eventType == SignallingEventType.UN_KNOW) {
                Logger.error("MultiClientNotifySyncResponseHandler",
                        "event type is nu know , attach = " + reader.getString(19));
                return;
            }

            ChannelCommonEvent event = SignallingEventParser.parseEvent(reader, eventType);
            // instanceof also rejects a null event, so no separate null check is needed here.
            if (!(event instanceof InviteAckEvent)) {
                Logger.error("MultiClientNotifySyncResponseHandler",
                        "event type is not invite ack event  , attach = " + reader.getString(19));
                return;
            }

            InviteAckEvent inviteAckEvent = (InviteAckEvent) event;
            // 回调
            SignallingNotifier.notifyInviteAck(inviteAckEvent);

            if (SdkConfig.isV2Enabled()) {
                // Converted from the raw packet rather than from inviteAckEvent, so V2 listeners
                // get their own event model.
                V2NIMSignallingEvent event2 = SignallingProtocolTransfer.toEvent(reader);
                SignallingNotificationCenter.dispatchMultiClientEvent(event2);
            }
        }
    }
}
