/*
 * Shared base for V2 chatroom services: it holds the ChatroomCore set by its owner, guards API
 * calls with checkValid and forwards requests to that core. Subclasses supply getServiceName,
 * which names them in logs and in V2 mode checks. The core must be set before getRoomId,
 * sendRequest or sendQueueRequest run, since they use it without a null test.
 */
package com.netease.nimlib.v2.chatroom.queue;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.request2.ChatRoomRequest;
import com.netease.nimlib.v2.service.V2BaseService;

public abstract class ChatroomServiceBase extends V2BaseService {

    /**
     * Null until setChatroomCore is called; checkValid treats null as an illegal state.
     */
    protected ChatroomCore chatroomCore;

    public ChatroomCore getChatroomCore() {
        return chatroomCore;
    }

    public void setChatroomCore(ChatroomCore chatroomCore) {
        this.chatroomCore = chatroomCore;
    }

    /**
     * Checks run in order and the first failure wins. A V2 mode failure only logs, the remaining
     * failures report ILLEGAL_STATE, and a missing login info is reported without a log line.
     */
    @Override
    protected boolean checkValid(String methodName) {
        if (!checkV2ModeValid(getServiceName(), methodName)) {
            Logger.error(getServiceName(), methodName + " checkV2ModeValid failed");
            return false;
        }
        if (chatroomCore == null) {
            Logger.error(getServiceName(), methodName + " chatroomCore is null");
            reportErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return false;
        }
        if (chatroomCore.isInactive()) {
            Logger.error(getServiceName(), methodName + " chatroomCore  checkStatusInvalid failed");
            reportErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return false;
        }
        if (chatroomCore.isNotEntered()) {
            Logger.error(getServiceName(), methodName + " chatroomCore is exit");
            reportErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return false;
        }
        if (chatroomCore.getLoginInfo() == null) {
            reportErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return false;
        }
        return true;
    }

    abstract String getServiceName();

    protected int getRoomId() {
        return chatroomCore.getRoomClientId();
    }

    /**
     * A null request is dropped silently; the V2 flag and call context are set before enqueueing
     * so the core sees them.
     */
    protected void sendRequest(ProtocolRequest request) {
        if (request == null) {
            return;
        }
        request.setFromV2Api(true);
        request.setCallContext(getCallContext());
        chatroomCore.enqueueRequest(request);
    }

    /**
     * Sends through addSendTask with the whole ChatRoomRequest wrapper, setting the flags on its
     * inner ProtocolRequest; unlike sendRequest it has no null check.
     */
    protected void sendQueueRequest(ChatRoomRequest chatRoomRequest) {
        ProtocolRequest request = chatRoomRequest.getRequest();
        request.setFromV2Api(true);
        request.setCallContext(getCallContext());
        chatroomCore.addSendTask(chatRoomRequest);
    }

}
