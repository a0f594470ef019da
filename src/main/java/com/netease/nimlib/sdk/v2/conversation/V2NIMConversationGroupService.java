package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;

import java.util.List;

/**
 * 会话分组模块接口
 */
public interface V2NIMConversationGroupService {

    /**
     * 注册会话分组相关监听
     *
     * @param listener 会话分组相关监听
     */
    public void addConversationGroupListener(V2NIMConversationGroupListener listener);

    /**
     * 注销会话分组相关监听
     *
     * @param listener 会话分组相关监听
     */
    public void removeConversationGroupListener(V2NIMConversationGroupListener listener);

    /**
     * 创建一个会话分组
     *
     * @param name            分组的名称
     * @param extension       分组的扩展信息
     * @param conversationIds 要放入分组中的会话id
     * @param callback        创建一个会话分组结果回调
     */
    void createConversationGroup(String name, String extension, List<String> conversationIds, V2NIMSuccessCallback<V2NIMConversationGroupResult> callback, V2NIMFailureCallback failureCallback);

    /**
     * 更新一个会话分组
     *
     * @param groupId   会话分组 ID
     * @param name      会话分组名称
     * @param extension 会话分组扩展信息
     * @param callback  更新会话分组结果回调
     */
    void updateConversationGroup(String groupId, String name, String extension, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 删除一个会话分组
     *
     * @param groupId  会话分组 ID
     * @param callback 删除会话分组结果回调
     */
    void deleteConversationGroup(String groupId, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 向一个分组添加会话
     *
     * @param groupId         分组的 ID
     * @param conversationIds 待添加的会话 ID
     * @param callback        向会话分组中添加会话结果回调
     */
    void addConversationsToGroup(String groupId, List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 从一个分组移除会话
     *
     * @param groupId         分组的 ID
     * @param conversationIds 待移除的会话 ID
     * @param callback        从会话分组中移除会话结果回调
     */
    void removeConversationsFromGroup(String groupId, List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 根据分组 ID 获取一个会话分组的详情
     *
     * @param groupId  会话分组 ID
     * @param callback 获取一个会话分组详情结果回调
     */
    void getConversationGroup(String groupId, V2NIMSuccessCallback<V2NIMConversationGroup> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取会话分组列表
     *
     * @param callback 获取会话分组列表结果回调
     */
    void getConversationGroupList(V2NIMSuccessCallback<List<V2NIMConversationGroup>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 批量获取指定会话分组的详细信息
     *
     * @param groupIds 指定的会话分组ID列表
     * @param callback 获取会话分组列表结果回调
     */
    void getConversationGroupListByIds(List<String> groupIds, V2NIMSuccessCallback<List<V2NIMConversationGroup>> callback, V2NIMFailureCallback failureCallback);

}
