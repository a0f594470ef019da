/*
 * Reports a queue response by command id: commands 21 and 23 pass one element, 22 passes a list,
 * 26 passes the not-found keys, and any other command passes null.
 */
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.chatroom.response.ChatRoomQueueResponse;

/**
 * 聊天室队列操作的回包：取出、查看队头回复元素，列出回复元素列表，批量更新回复不存在的 key，其余只回复结果码。
 */
public class ChatRoomQueueHandler extends BasePacketHandler {

    @Override
    public void onResponse(BaseResponse response) {
        // A failed status or a response of another type reports null at once, so the cast below
        // only runs on a successful queue response.
        if (!response.isHttpOk() || !(response instanceof ChatRoomQueueResponse)) {
            notifyResult(response, null);
            return;
        }
        ChatRoomQueueResponse queueResponse = (ChatRoomQueueResponse) response;
        switch (response.getCommandId()) {
            case 21:
            case 23:
                notifyResult(response, queueResponse.getElement());
                break;
            case 22:
                notifyResult(response, queueResponse.getElements());
                break;
            case 26:
                notifyResult(response, queueResponse.getNotExistKeys());
                break;
            default:
                notifyResult(response, null);
                break;
        }
    }
}
