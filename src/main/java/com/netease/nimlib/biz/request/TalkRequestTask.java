/*
 * Runs a TalkRequest as a task that shares the request's Property, so the tag 13 mark set at send
 * time lands in the packet the request serializes. Every reply is routed to TalkResponseHandler
 * with this task attached.
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.messagesync.TalkResponseHandler;

/**
 * 消息相关的请求
 */
public class TalkRequestTask extends BaseTask {

    private Property packet;

    public TalkRequestTask(TalkRequest request, TaskConfig config) {
        super(request, config);
        // This is the same Property object held by the request. A later setPacket on the request
        // would leave the task marking the old one.
        packet = request.getPacket();
    }

    /**
     * 回包与超时都交给发送回包的处理：更新消息并回复发送的调用方
     */
    @Override
    public void onResponse(BaseResponse response) {
        // Attaching the task lets the handler reach this task, and its request, from the response.
        response.setAttachment(this);
        new TalkResponseHandler().onResponse(response);
    }

    @Override
    public boolean send() {
        // 发送前将 13 号字段置为 1
        packet.put(13, 1);
        return super.send();
    }
}
