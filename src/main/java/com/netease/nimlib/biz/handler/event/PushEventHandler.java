/*
 * Routes subscription and event pushes by their numeric type to one handler each. Status and sync
 * replies go straight to notifyResult with the payload pulled from the response. Event pushes wrap
 * each pushed Property in a NotificationEvent for the legacy listeners first, then, when V2 is
 * enabled, convert the same Property objects into V2NIMUserStatus values for the V2 subscription
 * listeners. Types not listed in the switch are dropped with no callback.
 */
package com.netease.nimlib.biz.handler.event;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.event.ParsedPushResponse;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.push.BatchPushEventResponse;
import com.netease.nimlib.biz.push.EventSubscribeResponse;
import com.netease.nimlib.biz.push.NoopPushResponse;
import com.netease.nimlib.biz.push.PushEventResponse;
import com.netease.nimlib.biz.push.SinglePropertyPush;
import com.netease.nimlib.biz.push.StringListResponse;
import com.netease.nimlib.event.NotificationEvent;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.notification.SubscriptionNotificationCenter;
import com.netease.nimlib.v2.subscription.UserStatusConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅/同步——响应处理
 */
public class PushEventHandler extends BaseHandler {

    @Override
    public void dispatch(BaseResponse response) {

        // Each case casts to a different response class, so a type code and the response class
        // built for it must stay matched, or the cast throws ClassCastException.
        switch (response.getType()) {
            case 9:
                handleEventBatch((BatchPushEventResponse) response);
                break;
            case 1:
                handleUserEvent((SinglePropertyPush) response);
                break;
            case 2:
                handleEventBroadcast((PushEventResponse) response);
                break;
            case 3:
            case 4:
                handleStatusEvent((StringListResponse) response);
                break;
            case 5:
                handleSimpleEvent((NoopPushResponse) response);
                break;
            case 6:
            case 7:
                handleStatusSync((EventSubscribeResponse) response);
                break;
            default:
                break;
        }
    }

    /**
     * On success, the parsed request's event gets the pushed property as its payload before the
     * result is delivered; on failure, the result passed on is null, so receivers must accept a
     * null.
     */
    private void handleUserEvent(SinglePropertyPush response) {
        if (response.isHttpOk()) {
            ParsedPushResponse parsedResponse = (ParsedPushResponse) parseResponse(response);
            NotificationEvent notificationEvent = parsedResponse.getEvent();
            notificationEvent.setPayload(response.getProperty());
            notifyResult(response, notificationEvent);
        } else {
            notifyResult(response, null);
        }
    }

    /**
     * No HTTP status check is done here, unlike handleUserEvent; each push yields a one-element
     * list for each listener set.
     */
    private void handleEventBroadcast(PushEventResponse response) {

        // 旧版事件
        ArrayList<Event> events = new ArrayList<>(1);
        // The same Property is read again below for the V2 status, so both listener sets describe
        // the same pushed event.
        events.add(new NotificationEvent(response.getProperty()));
        DataSyncNotifier.notifyEvents(events);

        // V2 订阅
        if (SdkConfig.isV2Enabled()) {
            List<V2NIMUserStatus> statuses = new ArrayList<>();
            statuses.add(UserStatusConverter.fromUserStatus(response.getProperty()));
            SubscriptionNotificationCenter.notifyUserStatusChanged(statuses);
        }
    }

    /**
     * Batch form of handleEventBroadcast: a list that CollectionUtils.isEmpty rejects sends
     * nothing to either listener set, while N properties produce N legacy events and, with V2 on,
     * N user statuses in the same order.
     */
    private void handleEventBatch(BatchPushEventResponse response) {

        List<Property> packets = response.getProperties();

        if (!CollectionUtils.isEmpty(packets)) {

            // 旧版事件
            ArrayList<Event> events = new ArrayList<>(packets.size());
            for (Property packet : packets) {
                events.add(new NotificationEvent(packet));
            }
            DataSyncNotifier.notifyEvents(events);

            // V2 订阅
            if (SdkConfig.isV2Enabled()) {
                // The conversion runs only when V2 is enabled, so with V2 off no V2NIMUserStatus
                // objects are created.
                List<V2NIMUserStatus> statuses = new ArrayList<>();
                for (Property packet : packets) {
                    statuses.add(UserStatusConverter.fromUserStatus(packet));
                }
                SubscriptionNotificationCenter.notifyUserStatusChanged(statuses);
            }
        }
    }

    /**
     * Types 3 and 4 deliver the string items unchanged as the result.
     */
    private void handleStatusEvent(StringListResponse response) {
        notifyResult(response, response.getItems());
    }

    /**
     * Type 5 carries no payload, so only completion is signalled.
     */
    private void handleSimpleEvent(NoopPushResponse response) {
        notifyResult(response, null);
    }

    private void handleStatusSync(EventSubscribeResponse response) {
        notifyResult(response, response.getResults());
    }
}
