/*
 * Sends custom notifications by building a tagged Property packet by hand and running it as a
 * BaseTask. The packet is built from the conversation id and the optional antispam, notification,
 * push and route configs inside params. The conversation id is split into target id and type with
 * V2NIMConversationIdUtil. The type is mapped to a numeric session type that goes both into the
 * packet and into the request constructor. Whatever status code the response carries is replied
 * through the responder captured at the start.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.notification.SendCustomNotificationRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.nimlib.sdk.v2.notification.params.V2NIMSendCustomNotificationParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;

import java.util.List;

public class NotificationService extends BaseService implements V2NIMNotificationService {

    @Override
    public void sendCustomNotification(String conversationId, String content, V2NIMSendCustomNotificationParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkCallValid("sendCustomNotification")) {
            return;
        }
        Responder responder = getResponder();
        // A null params is rejected through the responder before the conversation id is checked,
        // so when both are bad the caller sees only the params error.
        if (params == null) {
            responder.withError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is null").reply();
            return;
        }
        if (!ParamChecker.checkConversationId(responder, conversationId)) {
            return;
        }
        String sessionId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversationId);

        Property reader = new Property();
        reader.putString(2, sessionId);
        // protocol value of the session type
        int sessionType = 0;
        // Only P2P, team and super team are mapped, and any other type leaves sessionType at 0.
        // For example, a team conversation id gives 101, which is written under tag 1 and also
        // passed to SendCustomNotificationRequest.
        if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            sessionType = 100;
        } else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            sessionType = 101;
        } else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            sessionType = 103;
        }
        // Tag 1 is written only when sessionType differs from the unknown conversation type's
        // value. The request below is built from sessionType either way.
        if (sessionType != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN.getValue()) {
            reader.putInt(1, sessionType);
        }
        reader.putString(5, content);

        if (params != null) {
            if (params.getAntispamConfig() != null) {
                reader.putInt(12, params.getAntispamConfig().isAntispamEnabled() ? 1 : 0);
                reader.putString(13, params.getAntispamConfig().getAntispamCustomNotification());
            }
            if (params.getNotificationConfig() != null) {
                reader.putInt(7, params.getNotificationConfig().isOfflineEnabled() ? 1 : 0);
                reader.putInt(109, params.getNotificationConfig().isUnreadEnabled() ? 1 : 0);
                if (params.getNotificationConfig().getClientNotificationId() != null) {
                    reader.putString(23, params.getNotificationConfig().getClientNotificationId());
                }
            } else {
                // With no notification config, tag 7 is still written as 1. Only an explicit
                // config with offline disabled writes 0, and tags 109 and 23 are then left out.
                reader.putInt(7, 1);
            }
            if (params.getPushConfig() != null) {
                reader.putInt(107, params.getPushConfig().isPushEnabled() ? 1 : 0);
                reader.putInt(110, params.getPushConfig().isPushNickEnabled() ? 1 : 0);
                reader.putString(8, params.getPushConfig().getPushContent());
                reader.putString(9, params.getPushConfig().getPushPayload());
                List<String> accountIdList = params.getPushConfig().getForcePushAccountIds();
                // A null force-push list is sent as a fixed marker string. A non-null list, even
                // an empty one, is encoded with ExtensionCodec instead.
                String ids = accountIdList == null ? "#%@all@%#" : ExtensionCodec.encodeList(accountIdList);
                reader.putString(18, ids);
                reader.putString(19, params.getPushConfig().getForcePushContent());
                reader.putInt(20, params.getPushConfig().isForcePush() ? 1 : 0);
            } else {
                // With no push config, only tag 110 is written, as 1. Tags 107, 8, 9 and 18 to 20
                // are left out of the packet.
                reader.putInt(110, 1);
            }
            // With no route config, neither tag 105 nor tag 21 is written.
            if (params.getRouteConfig() != null) {
                reader.putInt(105, params.getRouteConfig().isRouteEnabled() ? 1 : 0);
                reader.putString(21, params.getRouteConfig().getRouteEnvironment());
            }
        }

        SendCustomNotificationRequest request = new SendCustomNotificationRequest(sessionType);
        request.setImmediate(true);
        request.setPacket(reader);

        BaseTask task = new BaseTask(request, TaskConfig.DEFAULT) {
            @Override
            public void onResponse(BaseResponse response) {
                // Replies with the raw status code of any response that arrives. No distinction
                // between success and error codes is made here.
                responder.withCode(response.getStatusCode()).reply();
            }
        };
        RequestDispatcher.getInstance().runTask(task);
    }

    @Override
    public void addNotificationListener(V2NIMNotificationListener listener) {

    }

    @Override
    public void removeNotificationListener(V2NIMNotificationListener listener) {

    }
}
