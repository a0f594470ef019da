/*
 * Exposes the chatroom queue operations and queue listener registration for one room. Every queue
 * operation first runs the inherited checkValid guard, then checks its own arguments, builds the
 * matching protocol request and hands it to sendRequest. sendRequest flags the request as a V2
 * call, attaches the call context and enqueues it on the shared ChatroomCore. An argument failure
 * logs, reports INVALID_PARAMETER through reportError and returns without sending anything. The
 * listener methods use only the V2 mode check and register or unregister with
 * ChatroomQueueNotificationCenter, keyed by the room client id.
 */
package com.netease.nimlib.v2.chatroom.queue;

import android.text.TextUtils;

import com.netease.nimlib.chatroom.request.BatchUpdateQueueRequest;
import com.netease.nimlib.chatroom.request.DropQueueRequest;
import com.netease.nimlib.chatroom.request.InitQueueRequest;
import com.netease.nimlib.chatroom.request.ListQueueRequest;
import com.netease.nimlib.chatroom.request.UpdateQueueRequest;
import com.netease.nimlib.chatroom.request.PeekQueueRequest;
import com.netease.nimlib.chatroom.request.PollQueueRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.marshal.StrStrMap;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueService;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomQueueOfferParams;
import com.netease.nimlib.v2.chatroom.notification.ChatroomQueueNotificationCenter;

import java.util.List;

public class ChatroomQueueServiceImpl extends ChatroomServiceBase implements V2NIMChatroomQueueService {

    @Override
    public void queueOffer(V2NIMChatroomQueueOfferParams offerParams,
                           V2NIMSuccessCallback<Void> successCallback,
                           V2NIMFailureCallback failureCallback) {
        // If checkValid fails it has already logged, and for every check but the V2 mode one it
        // has also reported ILLEGAL_STATE, so the method only has to return.
        if (!checkValid("queueOffer")) {
            return;
        }
        //校验参数
        if (offerParams == null || !offerParams.isValid()) {
            // The null test comes first so isValid is never called on null; which fields make the
            // params valid is decided by isValid itself.
            Logger.error(getServiceName(), "queueOffer offerParams is null or invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }

        // An offer is sent as an UpdateQueueRequest carrying key, value, transient flag and owner
        // account id, in that order.
        sendRequest(new UpdateQueueRequest(offerParams.getElementKey(),
                offerParams.getElementValue(),
                offerParams.isTransient(),
                offerParams.getElementOwnerAccountId()));
    }

    @Override
    public void queuePoll(String elementKey,
                          V2NIMSuccessCallback<V2NIMChatroomQueueElement> successCallback,
                          V2NIMFailureCallback failureCallback) {
        if (!checkValid("queuePoll")) {
            return;
        }
        // elementKey is passed through unchecked, so a null or empty key reaches PollQueueRequest
        // as given.
        sendRequest(new PollQueueRequest(elementKey));
    }

    @Override
    public void queueList(V2NIMSuccessCallback<List<V2NIMChatroomQueueElement>> successCallback,
                          V2NIMFailureCallback failureCallback) {
        if (!checkValid("queueList")) {
            return;
        }
        sendRequest(new ListQueueRequest());
    }

    @Override
    public void queuePeek(V2NIMSuccessCallback<V2NIMChatroomQueueElement> successCallback,
                          V2NIMFailureCallback failureCallback) {
        if (!checkValid("queuePeek")) {
            return;
        }
        sendRequest(new PeekQueueRequest());
    }

    @Override
    public void queueDrop(V2NIMSuccessCallback<Void> successCallback,
                          V2NIMFailureCallback failureCallback) {
        if (!checkValid("queueDrop")) {
            return;
        }
        sendRequest(new DropQueueRequest());
    }

    @Override
    public void queueInit(int size, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("queueInit")) {
            return;
        }
        // Accepted sizes are 0 to 1000 inclusive: 0 and 1000 pass, while -1 or 1001 are rejected
        // with the message queueInit size is invalid.
        if (size < 0 || size > 1000) {
            Logger.error(getServiceName(), "queueInit size is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "queueInit size is invalid");
            return;
        }
        sendRequest(new InitQueueRequest(size));
    }

    @Override
    public void queueBatchUpdate(List<V2NIMChatroomQueueElement> keyValues,
                                 boolean isTransient,
                                 String ownerAccountId,
                                 V2NIMSuccessCallback<List<String>> successCallback,
                                 V2NIMFailureCallback failureCallback) {
        if (!checkValid("queueBatchUpdate")) {
            return;
        }
        // Null is tested before isEmpty so an absent list is rejected rather than dereferenced.
        if (keyValues == null || keyValues.isEmpty()) {
            Logger.error(getServiceName(), "keyValues is null or empty");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "keyValues is null or empty");
            return;
        }
        //校验元素数量不超过100
        if (keyValues.size() > 100) {
            // The limit is inclusive: a list of exactly 100 elements passes, and 101 is rejected
            // before any element is looked at.
            Logger.error(getServiceName(), "keyValues size > 100 is invalid");
            reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "keyValues size > 100 is invalid");
            return;
        }
        StrStrMap queueMap = new StrStrMap();
        for (V2NIMChatroomQueueElement element : keyValues) {
            String key = element.getKey();
            // One element with a null or empty key aborts the whole batch: entries already copied
            // into queueMap are dropped and no request goes out. Values are not checked.
            if (TextUtils.isEmpty(key)) {
                Logger.error(getServiceName(), "key is invalid");
                reportError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "key is invalid");
                return;
            }
            queueMap.put(key, element.getValue());
        }
        // The transient flag and owner account id apply to every element of the batch.
        sendRequest(new BatchUpdateQueueRequest(queueMap, isTransient, ownerAccountId));
    }

    @Override
    public void addQueueListener(V2NIMChatroomQueueListener queueListener) {
        // Unlike the queue operations, the listener methods skip the core, active, entered and
        // login checks of checkValid; only the V2 mode check is required.
        if (!checkV2ModeValid(getServiceName(), "addQueueListener")) {
            Logger.error(getServiceName(), "addQueueListener checkV2ModeValid failed");
            return;
        }
        // A null listener is ignored without reporting an error.
        if (queueListener == null) {
            return;
        }
        // Listeners are keyed by the room client id, so removal must come from a service bound to
        // the same room id.
        ChatroomQueueNotificationCenter.registerQueueListener(getRoomId(), queueListener);
    }

    @Override
    public void removeQueueListener(V2NIMChatroomQueueListener queueListener) {
        if (!checkV2ModeValid(getServiceName(), "removeQueueListener")) {
            Logger.error(getServiceName(), "removeQueueListener checkV2ModeValid failed");
            return;
        }
        if (queueListener == null) {
            return;
        }
        ChatroomQueueNotificationCenter.unregisterQueueListener(getRoomId(), queueListener);
    }

    @Override
    String getServiceName() {
        // Used as the log tag and as the service name passed to checkV2ModeValid.
        return "V2NIMChatroomQueueService";
    }
}
