/*
 * Turns server-pushed conversation and group changes into the same handler calls used for replies
 * to this client's own requests. Each notify is wrapped in a synthetic response that carries a 200
 * result code and is passed to a shared handler instance, so cache updates and listener
 * notifications run through one code path. Conversation notifies must first pass two gates: cloud
 * conversations must be enabled and no login sync may be running. Group notifies are checked
 * against neither gate. handleOnlineSync is public and static, so it can be called without a
 * handler instance.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.SyncingConversationCache;
import com.netease.nimlib.v2.conversation.impl.ConversationGroupImpl;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.conversation.type.ConversationAction;
import com.netease.nimlib.v2.conversation.type.ConversationGroupAction;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.notification.ConversationGroupNotificationCenter;
import com.netease.nimlib.v2.process.request.ConversationOperationRequest;
import com.netease.nimlib.v2.process.request.DeleteConversationGroupRequest;
import com.netease.nimlib.v2.process.request.RemoveConversationRequest;
import com.netease.nimlib.v2.process.response.ClearConversationResponse;
import com.netease.nimlib.v2.process.response.CompleteConversationResponse;
import com.netease.nimlib.v2.process.response.ConversationGroupOperationResponse;
import com.netease.nimlib.v2.process.response.DeleteConversationGroupResponse;
import com.netease.nimlib.v2.response.DeleteConversationResponse;
import com.netease.nimlib.v2.response.OnlineSyncConversationGroupNotify;
import com.netease.nimlib.v2.response.OnlineSyncConversationNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 云端会话与会话分组的在线同步通知（服务 28，命令 21、22）。
 * <p>
 * 会话通知按动作交给各会话 handler：创建交补全 handler，删除交删除 handler（以通知的更新时间为版本），
 * 一键清空未读交清空 handler，其余动作按字段版本合入缓存后通知变更（正在查看的会话有了未读时随即标为已读）。
 * 登录同步进行中到达的通知先暂存，同步结束后再处理（见 {@link SyncingConversationCache}）。
 * <p>
 * 分组通知：创建直接通知；删除交分组删除 handler；修改、加入、移出交分组 handler。
 */
public class OnlineSyncConversationNotifyHandler extends BaseHandler {

    private static final String TAG = "V2OnlineSyncConversationNotifyHandler";

    /**
     * There is one static instance per delegate handler, reused by every notify; each instance is
     * invoked directly with a synthetic response.
     */
    private static final ConversationCompleteHandler completeHandler = new ConversationCompleteHandler();

    private static final ConversationRemoveHandler removeHandler = new ConversationRemoveHandler();

    private static final ClearConversationHandler clearHandler = new ClearConversationHandler();

    private static final ConversationGroupHandler groupHandler = new ConversationGroupHandler();

    /**
     * Group deletes go to ConversationDeleteHandler, fed a DeleteConversationGroupResponse.
     */
    private static final ConversationDeleteHandler groupDeleteHandler = new ConversationDeleteHandler();

    @Override
    public void onResponse(BaseResponse response) {
        // A failed push is only logged; no caller is completed.
        if (!response.isHttpOk()) {
            Logger.w(TAG, "notify failed: " + response);
            return;
        }
        // Any other response type is ignored.
        if (response instanceof OnlineSyncConversationNotify) {
            handleOnlineSync((OnlineSyncConversationNotify) response);
        } else if (response instanceof OnlineSyncConversationGroupNotify) {
            handleGroupSync((OnlineSyncConversationGroupNotify) response);
        }
    }

    public static void handleOnlineSync(OnlineSyncConversationNotify notify) {
        if (!SdkConfig.isV2CloudConversationEnabled()) {
            return;
        }
        // The sync check comes before the action is read, so even a notify with no action is
        // stored while syncing.
        if (SyncingConversationCache.getInstance().deferIfSyncing(notify)) {
            Logger.info(TAG, "handleOnlineSync deferred while syncing");
            return;
        }
        ConversationAction action = notify.getNotifyType();
        Logger.info(TAG, "handleOnlineSync action = " + action);
        if (action == null) {
            return;
        }
        // Command 21 is used only when the notify carries no header.
        PacketHeader header = okHeader(notify.getHeader(), (byte) 21);
        List<V2NIMConversation> conversations = notify.getConversations();
        switch (action) {
            case CREATE_CONVERSATION:
                for (V2NIMConversation conversation : conversations) {
                    // Each created conversation is wrapped and handled on its own, so an empty
                    // list does nothing.
                    completeHandler.onResponse(new CompleteConversationResponse(header, (ConversationImpl) conversation));
                }
                break;
            case DELETE_CONVERSATION:
                for (V2NIMConversation conversation : conversations) {
                    DeleteConversationResponse response = new DeleteConversationResponse();
                    response.setHeader(header);
                    // The notify's last update time becomes the delete version. For example, with
                    // a time of 500 and a cached delete mark of 600, the conversation is kept.
                    response.setAttachment(new RemoveConversationRequest(conversation.getConversationId(), notify.getLastUpdateTime()));
                    removeHandler.onResponse(response);
                }
                break;
            case ONE_CLICK_CLEAR_CONVERSATION_UNREAD:
                // The clear case reads the whole notify, not its conversation list. The
                // constructor sets the notify's header, which the next line replaces with the 200
                // header.
                ClearConversationResponse clearResponse = new ClearConversationResponse(notify);
                clearResponse.setHeader(header);
                clearHandler.onResponse(clearResponse);
                break;
            default:
                // The ids are collected so the merged copies can be read back for the change
                // notification.
                List<String> conversationIds = new ArrayList<>();
                for (V2NIMConversation conversation : conversations) {
                    ConversationCache.getInstance().updateCache((ConversationImpl) conversation);
                    conversationIds.add(conversation.getConversationId());
                }
                V2NIMConversation current = ConversationCache.getInstance().getConversation(ConversationCache.getInstance().getCurrentConversationId());
                // This runs only when the current conversation is among this notify's ids and
                // shows unread messages after the merge; the read mark uses the local clock.
                if (current != null && current.getUnreadCount() > 0 && conversationIds.contains(current.getConversationId())) {
                    // 正在查看的会话（setCurrentConversation）不计未读：本端清零，服务器上一并清零
                    ConversationCache.getInstance().markConversationRead(current.getConversationId(), System.currentTimeMillis());
                    // Sends a ConversationOperationRequest holding just this one id.
                    RequestDispatcher.getInstance().sendRequest(new ConversationOperationRequest(Collections.singletonList(current.getConversationId())));
                }
                // Listeners are notified after the read mark, so they see the current conversation
                // already cleared.
                ConversationChangeNotifier.notifyConversationsChanged(ConversationCache.getInstance().getConversations(conversationIds));
                break;
        }
    }

    private static void handleGroupSync(OnlineSyncConversationGroupNotify notify) {
        ConversationGroupAction action = notify.getConversationType();
        ConversationGroupImpl group = notify.getGroupInfo();
        Logger.info(TAG, "handleGroupSync action = " + action + ", group = " + group);
        // A group notify with no action or no group info is logged and dropped.
        if (action == null || group == null) {
            return;
        }
        // Command 22 is used only when the group notify carries no header.
        PacketHeader header = okHeader(notify.getHeader(), (byte) 22);
        switch (action) {
            case CREATE_CONVERSATION_GROUP:
                ConversationGroupNotificationCenter.notifyGroupCreated(group);
                break;
            case DELETE_CONVERSATION_GROUP:
                // The group id travels in an attached DeleteConversationGroupRequest, which is
                // built here only as a carrier and never sent.
                DeleteConversationGroupResponse deleteResponse = new DeleteConversationGroupResponse(header, null);
                deleteResponse.setAttachment(new DeleteConversationGroupRequest(group.getGroupId()));
                groupDeleteHandler.onResponse(deleteResponse);
                break;
            default:
                // Every action other than create and delete lands here and is handled with one
                // group response.
                groupHandler.onResponse(new ConversationGroupOperationResponse(header, group));
                break;
        }
    }

    /**
     * 交给各 handler 的回包都是成功的（结果码 200）；本地构造的通知没有包头时按在线同步命令补一个
     */
    private static PacketHeader okHeader(PacketHeader source, byte commandId) {
        // For example, a group notify with no header gets a new header for service 28, command 22.
        PacketHeader header = source != null ? source.copy() : new PacketHeader((byte) 28, commandId, true);
        // The code is forced to 200 because each delegate is fed the notify as a successful reply.
        header.setResCode(200);
        return header;
    }
}
