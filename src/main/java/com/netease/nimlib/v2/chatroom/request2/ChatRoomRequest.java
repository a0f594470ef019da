package com.netease.nimlib.v2.chatroom.request2;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.biz.task.SendTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.v2.chatroom.ChatroomCore;

/**
 * 描述：聊天室请求
 * <p/>
 */

public class ChatRoomRequest extends RequestTask {
    private final ChatroomCore chatRoom;
    private SendTask task = null;

    public ChatRoomRequest(ChatroomCore chatRoom, Request request, TaskConfig taskConfig) {
        super(request, taskConfig);
        this.chatRoom = chatRoom;
    }

    /**
     * Wrapping a SendTask makes responses go to that task instead of the default handling.
     */
    public ChatRoomRequest(ChatroomCore chatRoom, SendTask task) {
        this(chatRoom, task.getRequest(), TaskConfig.DEFAULT);
        this.task = task;
    }

    public ChatRoomRequest(ChatroomCore chatRoom, Request request) {
        this(chatRoom, request, TaskConfig.DEFAULT);
    }

    @Override
    protected boolean execute() {
        // Counted before the room executes the request, so the count includes sends that later
        // fail.
        RequestTracker.getInstance().onSend();
        chatRoom.executeRequest(this);
        return true;
    }

    @Override
    public final void onResponseFailed(int requestFailReason) {
        // Turns a send failure into an error response with the original header, so the room
        // handles it like a server reply.
        Response.ErrorResponse response = Response.ErrorResponse.create(getRequest().getHeader(), requestFailReason);
        chatRoom.onResponse(response);
    }

    @Override
    public void onResponse(Response response) {
        if (task != null) {
            task.onResponse(response);
        } else {
            super.onResponse(response);
        }
    }
}
