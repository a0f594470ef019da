/*
 * Routes plugin calls that carry only a room client id to the chat room core that
 * ChatRoomManager's singleton has attached to that id. Each method repeats the lookup on every
 * call and keeps no state of its own.
 */
package com.netease.nimlib.v2.chatroom.plugin;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.task.SendTask;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.ChatRoomManager;
import com.netease.nimlib.v2.chatroom.login.ChatRoomAuthInfo;

public class V2ChatRoomInteract implements IV2ChatRoomInteract {

    private static final String TAG = "V2ChatRoomInteract";

    public void sendRequest(int clientId, ProtocolRequest request) {
        ChatroomCore chatroom = ChatRoomManager.getInstance().getAttachment(clientId);
        // Drops the request silently when no chat room is attached to this client id, so the
        // caller gets no signal that nothing was sent.
        if (null != chatroom) {
            chatroom.enqueueRequest(request);
        }
    }

    @Override
    public void addSendTask(int clientId, SendTask task) {
        ChatroomCore chatroom = ChatRoomManager.getInstance().getAttachment(clientId);
        // Like sendRequest, a missing room means the task is discarded without notice.
        if (chatroom != null) {
            chatroom.addSendTask(task);
        }
    }

    @Override
    public String getAppKeyByRoomClientId(int clientId) {
        ChatroomCore chatroom = ChatRoomManager.getInstance().getAttachment(clientId);
        // Returns null both when the room is not found and when it has no login info yet, so
        // callers cannot tell these two cases apart.
        if (chatroom != null) {
            ChatRoomAuthInfo loginInfo = chatroom.getLoginInfo();
            if (loginInfo != null) {
                return loginInfo.getAppKey();
            }
        }
        return null;
    }

    @Override
    public String getAccountByRoomClientId(int clientId) {
        ChatroomCore chatroom = ChatRoomManager.getInstance().getAttachment(clientId);
        // Uses the same lookup chain as getAppKeyByRoomClientId, returning the account instead of
        // the app key.
        if (chatroom != null) {
            ChatRoomAuthInfo loginInfo = chatroom.getLoginInfo();
            if (loginInfo != null) {
                return loginInfo.getAccount();
            }
        }
        return null;
    }
}
