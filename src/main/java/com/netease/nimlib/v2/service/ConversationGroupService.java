/*
 * Exposes the cloud conversation group operations: create, delete, update, add or remove member
 * conversations, and fetch one group, all groups or a list of groups by id, plus listener
 * registration. Each operation follows the same path. isCallInvalid is checked first, then the
 * arguments. A bad argument is logged and reported through onFailure with the invalid-parameter
 * code. Otherwise a matching request object is built, given the responder from getResponder, and
 * handed to the RequestDispatcher singleton. Listener registration uses different guards, the V2
 * mode check and the cloud-conversation switch in SdkConfig, and forwards to
 * ConversationGroupNotificationCenter.
 */
package com.netease.nimlib.v2.service;

import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupResult;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.v2.notification.ConversationGroupNotificationCenter;
import com.netease.nimlib.v2.protocol.request.AddConversationsToGroupRequest;
import com.netease.nimlib.v2.protocol.request.CreateConversationGroupRequest;
import com.netease.nimlib.v2.process.request.DeleteConversationGroupRequest;
import com.netease.nimlib.v2.protocol.request.GetConversationGroupListByIdsRequest;
import com.netease.nimlib.v2.protocol.request.GetConversationGroupListRequest;
import com.netease.nimlib.v2.protocol.request.GetConversationGroupRequest;
import com.netease.nimlib.v2.conversation.request.RemoveConversationsFromGroupRequest;
import com.netease.nimlib.v2.protocol.request.UpdateConversationGroupRequest;

import java.util.List;

/**
 * 云端会话分组服务。
 */
public class ConversationGroupService extends BaseService implements V2NIMConversationGroupService {

    /**
     * Log tag for every message in this class, also passed as the module name to checkV2ModeValid
     * in the two listener methods.
     */
    private static final String TAG = "V2NIMConversationGroupService";

    /**
     * 创建会话分组
     *
     * @param name               会话分组名称，不能为空
     * @param serverExtension    服务端扩展字段，可为空
     * @param conversationIdList 会话分组下包含的会话 ID 列表
     * @param successCallback    创建成功回调
     * @param failureCallback    创建失败回调
     */
    @Override
    public void createConversationGroup(String name, String serverExtension, List<String> conversationIdList,
                                        V2NIMSuccessCallback<V2NIMConversationGroupResult> successCallback,
                                        V2NIMFailureCallback failureCallback) {

        // This guard runs before any argument check, so an invalid call returns here and no
        // parameter error is logged or reported by this method.
        if (isCallInvalid("createConversationGroup")) {
            return;
        }
        // TextUtils.isEmpty rejects both null and "", so a group needs a name of at least one
        // character; a name of only spaces such as " " is not empty and passes.
        if (TextUtils.isEmpty(name)) {
            Logger.error(TAG, "createConversationGroup failed, name is empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "name is empty");
            return;
        }
        // conversationIdList is not checked, so null, an empty list or a list with duplicate ids
        // goes into the request as given, and serverExtension may likewise be null.
        Logger.info(TAG, "createConversationGroup name:" + name + " serverExtension:" + serverExtension + " conversationIds:" + conversationIdList);
        CreateConversationGroupRequest request = new CreateConversationGroupRequest(name, serverExtension, conversationIdList);
        // Every operation in this class ends in the same three steps: build the request, attach
        // the responder from getResponder, then dispatch through the RequestDispatcher singleton.
        // The responder is set before sendRequest so the request already holds it when dispatched.
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(request);
    }

    /**
     * 根据id删除会话分组
     *
     * @param conversationGroupId 会话分组 ID
     * @param successCallback     成功回调
     * @param failureCallback     失败回调
     */
    @Override
    public void deleteConversationGroup(String conversationGroupId, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("deleteConversationGroup")) {
            return;
        }
        // Only a null or empty id is rejected locally; any other string, including one naming no
        // existing group, is put in the request unchanged.
        if (TextUtils.isEmpty(conversationGroupId)) {
            Logger.error(TAG, "deleteConversationGroup failed, groupId is empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }

        Logger.info(TAG, "deleteConversationGroup groupId:" + conversationGroupId);
        DeleteConversationGroupRequest request = new DeleteConversationGroupRequest(conversationGroupId);
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(request);
    }

    /**
     * 更新会话分组信息
     *
     * @param conversationGroupId 会话分组 ID
     * @param newName             新的会话分组名称，不能为空。null表示不更新
     * @param serverExtension     服务端扩展字段。null表示不更新
     * @param successCallback     成功回调
     * @param failureCallback     失败回调
     */
    @Override
    public void updateConversationGroup(String conversationGroupId, String newName, String serverExtension, V2NIMSuccessCallback<Void> successCallback,
                                        V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("updateConversationGroup")) {
            return;
        }
        // The checks run in this order and the first failing one wins: a missing id, then nothing
        // to update, then an empty new name. For example, id "g1" with newName null and
        // serverExtension "ext" passes all three and sends an update of the extension only.
        // newName "" with any extension fails the third check.
        if (TextUtils.isEmpty(conversationGroupId)) {
            Logger.error(TAG, "updateConversationGroup failed, groupId is empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
        } else if (newName == null && serverExtension == null) {
            Logger.error(TAG, "updateConversationGroup failed, name and serverExtension are null");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "name and serverExtension are null");
        } else if (newName != null && newName.isEmpty()) {
            Logger.error(TAG, "updateConversationGroup failed, name cannot be empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "name cannot be empty");
        } else {
            Logger.info(TAG, "updateConversationGroup groupId:" + conversationGroupId + " name:" + newName + " serverExtension:" + serverExtension);
            UpdateConversationGroupRequest request = new UpdateConversationGroupRequest(conversationGroupId, newName, serverExtension);
            request.setResponder(getResponder());
            RequestDispatcher.getInstance().sendRequest(request);
        }
    }

    /**
     * 批量向会话分组加入会话
     *
     * @param conversationGroupId 会话分组 ID
     * @param conversationIdList  待添加的会话 ID 列表
     * @param successCallback     成功回调
     * @param failureCallback     失败回调
     */
    @Override
    public void addConversationsToGroup(String conversationGroupId, List<String> conversationIdList,
                                        V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> successCallback,
                                        V2NIMFailureCallback failureCallback) {

        if (isCallInvalid("addConversationsToGroup")) {
            return;
        }
        // The group id and the list are both required, and a list with zero entries is rejected
        // the same way as null. Entries inside the list are not checked, so empty strings or
        // duplicate ids are sent as given.
        if (TextUtils.isEmpty(conversationGroupId)) {
            Logger.error(TAG, "addConversationsToGroup failed, groupId is empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        } else if (conversationIdList == null || conversationIdList.isEmpty()) {
            Logger.error(TAG, "addConversationsToGroup failed, conversationIds is empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
            return;
        }
        Logger.info(TAG, "addConversationsToGroup groupId:" + conversationGroupId + " conversationIds:" + conversationIdList);
        AddConversationsToGroupRequest request = new AddConversationsToGroupRequest(conversationGroupId, conversationIdList);
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(request);
    }

    /**
     * 批量从会话分组移除会话
     *
     * @param conversationGroupId 会话分组 ID
     * @param conversationIdList  待移除的会话 ID 列表
     * @param successCallback     成功回调
     * @param failureCallback     失败回调
     */
    @Override
    public void removeConversationsFromGroup(String conversationGroupId, List<String> conversationIdList,
                                             V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> successCallback,
                                             V2NIMFailureCallback failureCallback) {

        if (isCallInvalid("removeConversationsFromGroup")) {
            return;
        }
        // These are the same checks as addConversationsToGroup, written as an if/else chain
        // instead of early returns. Exactly one branch runs, so either one failure is reported or
        // one request is sent.
        if (TextUtils.isEmpty(conversationGroupId)) {
            Logger.error(TAG, "removeConversationsFromGroup failed, groupId is empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
        } else if (conversationIdList == null || conversationIdList.isEmpty()) {
            Logger.error(TAG, "removeConversationsFromGroup failed, conversationIds is empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "conversationIds is empty");
        } else {
            Logger.info(TAG, "removeConversationsFromGroup groupId:" + conversationGroupId + " conversationIds:" + conversationIdList);
            RemoveConversationsFromGroupRequest request = new RemoveConversationsFromGroupRequest(conversationGroupId, conversationIdList);
            request.setResponder(getResponder());
            RequestDispatcher.getInstance().sendRequest(request);
        }
    }

    /**
     * 根据id获取会话分组信息
     *
     * @param conversationGroupId 会话分组 ID
     * @param successCallback     成功回调
     * @param failureCallback     失败回调
     */
    @Override
    public void getConversationGroup(String conversationGroupId, V2NIMSuccessCallback<V2NIMConversationGroup> successCallback,
                                     V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("getConversationGroup")) {
            return;
        }
        // A null or empty id fails before any request is built; this is the only argument check
        // for this call.
        if (TextUtils.isEmpty(conversationGroupId)) {
            Logger.error(TAG, "getConversationGroup failed, groupId is empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupId is empty");
            return;
        }
        Logger.info(TAG, "getConversationGroup groupId:" + conversationGroupId);
        GetConversationGroupRequest request = new GetConversationGroupRequest(conversationGroupId);
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(request);
    }

    /**
     * 获取当前用户的所有会话分组信息
     *
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    @Override
    public void getConversationGroupList(V2NIMSuccessCallback<List<V2NIMConversationGroup>> successCallback,
                                         V2NIMFailureCallback failureCallback) {
        // There are no arguments to validate, so the call-validity guard is the only thing that
        // can stop the request.
        if (isCallInvalid("getConversationGroupList")) {
            return;
        }
        Logger.info(TAG, "getConversationGroupList");
        GetConversationGroupListRequest request = new GetConversationGroupListRequest();
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(request);
    }

    /**
     * 根据id获取会话分组信息列表
     *
     * @param conversationGroupIds 会话分组ID 列表
     * @param successCallback      成功回调
     * @param failureCallback      失败回调
     */
    @Override
    public void getConversationGroupListByIds(List<String> conversationGroupIds, V2NIMSuccessCallback<List<V2NIMConversationGroup>> successCallback,
                                              V2NIMFailureCallback failureCallback) {
        if (isCallInvalid("getConversationGroupListByIds")) {
            return;
        }
        // Only a null or empty list is rejected. Individual ids, including empty strings, are
        // forwarded unchecked.
        if (conversationGroupIds == null || conversationGroupIds.isEmpty()) {
            Logger.error(TAG, "getConversationGroupListByIds failed, groupIds is empty");
            onFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "groupIds is empty");
            return;
        }
        Logger.info(TAG, "getConversationGroupListByIds groupIds:" + conversationGroupIds);
        GetConversationGroupListByIdsRequest request = new GetConversationGroupListByIdsRequest(conversationGroupIds);
        request.setResponder(getResponder());
        RequestDispatcher.getInstance().sendRequest(request);
    }

    /**
     * 添加会话分组监听器
     *
     * @param listener 会话分组监听器
     */
    @Override
    public void addConversationGroupListener(V2NIMConversationGroupListener listener) {
        // Listener registration skips isCallInvalid and uses three guards of its own in this
        // order: V2 mode, the cloud conversation switch, then a non-null listener. Each failure is
        // only logged and nothing is reported to the caller, so a listener passed while the switch
        // is off is dropped without notice.
        if (!checkV2ModeValid(TAG, "addConversationGroupListener")) {
            Logger.error(TAG, "addConversationGroupListener checkV2ModeValid failed");
            return;
        }
        if (!SdkConfig.isV2CloudConversationEnabled()) {
            Logger.error(TAG, "addConversationGroupListener enableV2CloudConversation not enable");
            return;
        }
        if (listener == null) {
            Logger.error(TAG, "addConversationGroupListener listener is null");
            return;
        }
        // The boolean from the notification center is only written to the log; the caller does not
        // receive it.
        boolean result = ConversationGroupNotificationCenter.addListener(listener);
        Logger.info(TAG, "addConversationGroupListener listener:" + listener + " result:" + result);
    }

    /**
     * 移除会话分组监听器
     *
     * @param listener 会话分组监听器
     */
    @Override
    public void removeConversationGroupListener(V2NIMConversationGroupListener listener) {
        // These are the same three guards as addConversationGroupListener, in the same order, and
        // each one ends in a log line only.
        if (!checkV2ModeValid(TAG, "removeConversationGroupListener")) {
            Logger.error(TAG, "removeConversationGroupListener checkV2ModeValid failed");
            return;
        }
        if (!SdkConfig.isV2CloudConversationEnabled()) {
            Logger.error(TAG, "removeConversationGroupListener enableV2CloudConversation not enable");
            return;
        }
        if (listener == null) {
            Logger.error(TAG, "removeConversationGroupListener listener is null");
            return;
        }
        // As with adding, the result from the notification center is logged and not returned.
        boolean result = ConversationGroupNotificationCenter.removeListener(listener);
        Logger.info(TAG, "removeConversationGroupListener listener:" + listener + " result:" + result);
    }
}
