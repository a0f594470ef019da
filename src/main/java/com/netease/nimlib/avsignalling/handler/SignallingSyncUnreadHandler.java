/*
 * Handles the batch of signalling events stored while the user was offline. Each packet is parsed
 * into an event, and unknown types and null events are skipped. Every kept event with a positive
 * sequence in property 22 is acknowledged to the server in a single ReceiptListRequest. The kept
 * events are sorted by time and passed first to SignallingInteract, then to SignallingNotifier.
 * With the V2 API on, all packets, including those skipped above, are converted again, sorted by
 * time and dispatched to SignallingNotificationCenter.
 */
package com.netease.nimlib.avsignalling.handler;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.avsignalling.parser.SignallingEventParser;
import com.netease.nimlib.avsignalling.observer.SignallingNotifier;
import com.netease.nimlib.avsignalling.plugin.SignallingInteract;
import com.netease.nimlib.avsignalling.response.SignalingSyncUnreadResponse;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.d.receipt.ReceiptListRequest;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.v2.notify.SignallingNotificationCenter;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 离线状态
 */

public class SignallingSyncUnreadHandler extends BaseHandler {

    @Override
    public void handle(BaseResponse response) {

        if (!response.isSuccess()) {
            return;
        }
        SignalingSyncUnreadResponse resp = (SignalingSyncUnreadResponse) response;

        ArrayList<Property> readers = resp.getPackets();
        // A null or empty batch sends no acknowledgement and triggers no callbacks, V2 ones
        // included.
        if (readers == null || readers.isEmpty()) {
            return;
        }
        ArrayList<Long> ackSet = new ArrayList<>();
        ArrayList<ChannelCommonEvent> events = new ArrayList<>();
        for (Property reader : readers) {
            SignallingEventType eventType = SignallingEventParser.parseEventType(reader);
            if (eventType == SignallingEventType.UN_KNOW) {
                Logger.error("SignallingSyncUnreadHandler",
                        "event type is nu know , attach = " + reader.getString(19));
                continue;
            }
            ChannelCommonEvent event = SignallingEventParser.parseEvent(reader, eventType);
            if (event == null) {
                Logger.error("SignallingSyncUnreadHandler", "event = null  , eventType = " + eventType);
                continue;
            }

            events.add(event);
            // Only parsed events are acknowledged: a skipped packet's sequence is never sent, and
            // a sequence of 0 or less is left out.
            final long seq = reader.getLong(22);
            if (seq > 0) {
                ackSet.add(seq);
            }
        }

        // The acknowledgement is sent before any callback runs.
        if (ackSet.size() > 0) {
            sendSyncUnread(ackSet);
        }

        if (events.size() > 0) {

            // The list is sorted in place, so the plugin and the notifier receive the same ordered
            // list.
            sortChannelEvents(events);

            // 插件回调
            SignallingInteract.onOfflineEvents(events);

            // 回调
            SignallingNotifier.notifyOffline(events);
        }

        if (SdkConfig.isV2Enabled()) {
            // The V2 list is built from the raw packets, not from events, so its size can differ
            // from the V1 list.
            List<V2NIMSignallingEvent> list = new ArrayList<>();
            for (Property reader : readers) {
                V2NIMSignallingEvent event2 = SignallingProtocolTransfer.toEvent(reader);
                if (event2 != null) {
                    list.add(event2);
                }
            }

            // 按照时间排序
            Collections.sort(list, (o1, o2) -> (int) (o1.getTime() - o2.getTime()));

            // 回调
            SignallingNotificationCenter.dispatchOfflineEvents(list);
        }
    }

    /**
     * 根据时间排序通知
     *
     * @param events
     *            事件列表
     */
    private void sortChannelEvents(ArrayList<ChannelCommonEvent> events) {
        // Sorts ascending by getTime(): for events at 100 and 250 the comparator returns 100 - 250
        // = -150, so the event at 100 comes first.
        Collections.sort(events, new Comparator<ChannelCommonEvent>() {

            @Override
            public int compare(ChannelCommonEvent event1, ChannelCommonEvent event2) {
                return (int) (event1.getTime() - event2.getTime());
            }
        });

    }

    /**
     * 发送离线消息通知服务器
     * 
     * @param ackSet
     *            已收到的Sequence
     */
    private void sendSyncUnread(List<Long> ackSet) {

        // The flag and sub-flag bytes are fixed for this acknowledgement; the ids carry the
        // collected sequences.
        ReceiptListRequest request = new ReceiptListRequest();
        request.setFlag((byte) 15);
        request.setSubFlag((byte) 11);
        // 填充已收到的离线消息列表
        request.setIds(ackSet);
        // Sent with the default task config; the handler goes on to the callbacks as soon as this
        // call returns.
        RequestDispatcher.getInstance().send(request, TaskConfig.DEFAULT);
    }

}
