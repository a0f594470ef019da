/*
 * Handles a pushed tag-update packet for a chatroom. It builds an update event from the packet's
 * property and sends it to one of two notifiers, depending on whether the response has a body.
 */
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.chatroom.ChatRoomObserverNotifier;
import com.netease.nimlib.chatroom.response.ChatRoomTagsUpdateResponse;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTagsUpdateEventImpl;
import com.netease.nimlib.v2.chatroom.notification.ChatroomNotificationCenter;

public class ChatRoomTagsUpdateHandler extends BasePacketHandler {
    @Override
    public void onResponse(BaseResponse response) {
        // Other response types, and responses whose header carries no room id, are dropped without
        // any notification.
        if(response instanceof ChatRoomTagsUpdateResponse) {
            String roomId = response.getHeader().getRoomId();
            if (!TextUtils.isEmpty(roomId)) {
                Property queueData = ((ChatRoomTagsUpdateResponse) response).getProperty();
                ChatRoomTagsUpdateEventImpl event = new ChatRoomTagsUpdateEventImpl(roomId, queueData);
                // With a body, only the tag list goes to the notification center, keyed by this
                // instance's id. Without one, the whole event goes to the observer notifier.
                if (response.hasBody()) {
                    ChatroomNotificationCenter.notifyChatroomTagsUpdated(getInstanceId(response), event.getTags());
                } else {
                    ChatRoomObserverNotifier.notifyTagsUpdate(event);
                }
            }
        }
    }
}
