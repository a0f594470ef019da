/*
 * A protocol task tagged with a qchat id, which CompositeTaskGroup uses to pick the child group
 * that tracks it. Executing it hands it to the active QChatCore to send; when an ack arrives its
 * request header and size are wrapped as a RawResponse and passed back to that core's
 * handleResponse.
 */
package com.netease.nimlib.qchat.task;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCore;

public class RequestCallback2 extends BaseTask{

    private final String qchatId;

    public RequestCallback2(ProtocolRequest request){
        // Without an explicit id, every task shares this default id and so lands in the same child
        // group.
        this("Default_QChat_Id", request, TaskConfig.DEFAULT);
    }

    public RequestCallback2(String qchatId, ProtocolRequest request){
        this(qchatId, request, TaskConfig.DEFAULT);
    }

    public RequestCallback2(String qchatId, ProtocolRequest request, TaskConfig config) {
        super(request, config);
        this.qchatId = qchatId;
    }

    public String getQChatId(){
        return qchatId;
    }

    @Override
    protected boolean onExecute() {
        // 发送请求
        QChatCore.getActiveCore().sendRequest(this);

        // Returns true once the task is handed to the core; sending itself happens inside
        // sendRequest.
        return true;
    }

    /**
     * Final, so subclasses cannot change how acks are routed back to the core.
     */
    @Override
    public final void onAckReceived(int size) {
        BaseResponse.RawResponse raw = BaseResponse.RawResponse.wrap(getRequest().getHeader(), size);
        QChatCore.getActiveCore().handleResponse(raw);
    }

}
