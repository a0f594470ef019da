/*
 * Wraps a protocol request as a task bound to one chat room. Executing it reports the send to the
 * request tracker and hands the request to the room. Acks and responses flow back through the room
 * or through an optional wrapped send task.
 */
package com.netease.nimlib.v2.chatroom.request2;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.SendTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.v2.chatroom.ChatroomCore;

/**
 * 描述：聊天室请求
 * <p/>
 */

public class ChatRoomRequest extends BaseTask {
    private final ChatroomCore chatRoom;
    /**
     * Set only by the SendTask constructor, and when present it takes over response handling.
     */
    private SendTask task = null;

    public ChatRoomRequest(ChatroomCore chatRoom, ProtocolRequest request, TaskConfig taskConfig) {
        super(request, taskConfig);
        this.chatRoom = chatRoom;
    }

    public ChatRoomRequest(ChatroomCore chatRoom, SendTask task) {
        // Reuses the send task's own request with the default task config.
        this(chatRoom, task.getRequest(), TaskConfig.DEFAULT);
        this.task = task;
    }

    public ChatRoomRequest(ChatroomCore chatRoom, ProtocolRequest request) {
        this(chatRoom, request, TaskConfig.DEFAULT);
    }

    @Override
    protected boolean onExecute() {
        RequestTracker.getInstance().onSend();
        chatRoom.sendRequest(getRequest());
        // Returns true unconditionally once the request is handed to the room.
        return true;
    }

    @Override
    public final void onAckReceived(int requestFailReason) {
        // Builds a raw response from the original request header plus the failure reason and
        // passes it into the room's normal response handling; the method is final, so subclasses
        // cannot change this path.
        BaseResponse.RawResponse response = BaseResponse.RawResponse.wrap(getRequest().getHeader(), requestFailReason);
        chatRoom.handleResponse(response);
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Responses go to the wrapped send task when one exists, otherwise to the base task's
        // default handling.
        if (task != null) {
            task.onResponse(response);
        } else {
            super.onResponse(response);
        }
    }
}
