/*
 * Publishes chat room events by handing each payload to TaskDispatcher under a fixed string key,
 * with one key per event kind. Incoming messages are the only case with extra work: each is
 * reported through ReportManager before the whole list is dispatched in one call.
 */
package com.netease.nimlib.chatroom;

import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.sdk.chatroom.model.CdnRequestData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTagsUpdateEvent;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.session.IMMessageImpl;

import java.util.List;

public class ChatRoomObserverNotifier {

    public static void notifyOnlineStatus(ChatRoomStatusChangeData data) {
        TaskDispatcher.dispatch("ChatRoomServiceObserver/observeOnlineStatus", data);
    }

    public static void notifyKickOut(ChatRoomKickOutEvent event) {
        TaskDispatcher.dispatch("ChatRoomServiceObserver/observeKickOutEvent", event);
    }

    public static void notifyReceiveMessages(List<IMMessageImpl> messages) {
        // Each message is reported with code 200 before dispatch; a null list throws
        // NullPointerException here, before anything is dispatched.
        for (IMMessageImpl msg : messages) {
            ReportManager.getInstance().reportMessage(msg, 200);
        }
        TaskDispatcher.dispatch("ChatRoomServiceObserver/observeReceiveMessage", messages);
    }

    public static void notifyMsgStatus(IMMessageImpl msg) {
        TaskDispatcher.dispatch("ChatRoomServiceObserver/observeMsgStatus", msg);
    }

    public static void notifyAttachmentProgress(String msgId, long transferred, long total) {
        // The three progress values are packed into a new AttachmentProgress so a single object
        // goes out under the progress key.
        TaskDispatcher.dispatch("ChatRoomServiceObserver/observeAttachmentProgress", new AttachmentProgress(msgId, transferred, total));
    }

    public static void notifyCdnRequestData(CdnRequestData data) {
        TaskDispatcher.dispatch("ChatRoomServiceObserver/observeCdnRequestData", data);
    }

    public static void notifyTagsUpdate(ChatRoomTagsUpdateEvent event) {
        TaskDispatcher.dispatch("ChatRoomServiceObserver/observeTagsUpdate", event);
    }

}
