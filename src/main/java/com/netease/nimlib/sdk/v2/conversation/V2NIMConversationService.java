package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.option.V2NIMConversationOption;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationFilter;
import com.netease.nimlib.sdk.v2.conversation.params.V2NIMConversationUpdate;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult;

import java.util.List;

/**
 * 会话模块接口
 */
public interface V2NIMConversationService {

    /**
     * 注册会话相关监听
     *
     * @param listener 会话相关监听
     */
    void addConversationListener(V2NIMConversationListener listener);

    /**
     * 注销会话相关监听
     *
     * @param listener 会话相关监听
     */
    void removeConversationListener(V2NIMConversationListener listener);

    /**
     * 标记指定会话的消息为已读
     *
     * @param conversationId 会话ID
     * @param callback       标记指定会话的消息为已读结果回调
     */
    @Deprecated
    void markConversationRead(String conversationId, V2NIMSuccessCallback<Long> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取指定会话的已读回执时间.
     *
     * @param conversationId 会话ID
     * @param callback       获取指定会话的已读回执时间结果回调
     */
    @Deprecated
    void getConversationReadTime(String conversationId, V2NIMSuccessCallback<Long> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取会话列表
     *
     * @param offset   偏移量，从哪个位置开始查找
     * @param limit    查询数量限制
     * @param callback 获取会话列表结果回调
     */
    void getConversationList(long offset, int limit, V2NIMSuccessCallback<V2NIMConversationResult> callback, V2NIMFailureCallback failureCallback);

    /**
     * 按照给定的选项，获取会话列表
     *
     * @param offset   偏移量，从哪个位置开始查找
     * @param limit    查询数量限制
     * @param option   会话查询条件
     * @param callback 获取会话列表结果回调
     */
    void getConversationListByOption(long offset, int limit, V2NIMConversationOption option, V2NIMSuccessCallback<V2NIMConversationResult> callback, V2NIMFailureCallback failureCallback);

    /**
     * 批量获取指定ID的会话列表
     *
     * @param conversationIds 指定的会话ID列表
     * @param callback        获取会话列表结果回调
     */
    void getConversationListByIds(List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMConversation>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取指定会话
     *
     * @param conversationId 会话ID
     * @param callback       获取会话结果回调
     */
    void getConversation(String conversationId, V2NIMSuccessCallback<V2NIMConversation> callback, V2NIMFailureCallback failureCallback);

    /**
     * 删除指定会话
     *
     * @param conversationId 会话ID
     * @param callback       删除指定会话结果回调
     * @param onlyDelLocal   是否只删除本地会话
     */
    void deleteConversation(String conversationId, boolean onlyDelLocal, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 删除指定列表的会话
     *
     * @param conversationIds 会话ID列表
     * @param callback        删除指定列表的会话结果回调
     * @param onlyDelLocal    是否只删除本地会话
     */
    void deleteConversationListByIds(List<String> conversationIds, boolean onlyDelLocal, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 创建会话，用于标记会话置顶前或读取前，创建对应ID的会话
     *
     * @param conversationId 会话ID
     * @param callback       创建会话结果回调
     */
    void createConversation(String conversationId, V2NIMSuccessCallback<V2NIMConversation> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取符合过滤条件的会话未读数
     *
     * @param filter   会话过滤条件
     * @param callback 获取会话未读数结果回调
     */
    public void getUnreadCountByFilter(V2NIMConversationFilter filter, V2NIMSuccessCallback<Integer> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取指定IDs会话未读数总和
     *
     * @param conversationIds 会话ID列表
     * @param callback        获取指定IDs会话未读数总和结果回调
     */
    public void getUnreadCountByIds(List<String> conversationIds, V2NIMSuccessCallback<Integer> callback, V2NIMFailureCallback failureCallback);

    /**
     * 清空所有会话未读数
     *
     * @param callback 清空所有会话未读数结果回调
     */
    public void clearTotalUnreadCount(V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 清空指定类型会话未读数
     *
     * @param conversationTypes 指定的会话类型
     * @param callback          清空指定类型会话未读数结果回调
     */
    public void clearUnreadCountByTypes(List<V2NIMConversationType> conversationTypes, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 清空指定IDs会话未读数
     *
     * @param conversationIds 会话ID列表
     * @param callback        清空指定IDs会话未读数结果回调
     */
    public void clearUnreadCountByIds(List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 清空指定的会话分组未读数
     *
     * @param groupId  指定的会话分组 ID
     * @param callback 清空指定的会话分组未读数结果回调
     */
    public void clearUnreadCountByGroupId(String groupId, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 修改会话
     *
     * @param conversationId     会话ID
     * @param conversationUpdate 待更新的会话内容
     * @param callback           修改会话结果回调
     */
    public void updateConversation(String conversationId, V2NIMConversationUpdate conversationUpdate, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 更新会话的本地扩展字段
     *
     * @param conversationId    会话ID
     * @param newLocalExtension 新的本地扩展字段
     * @param callback          更新会话的本地扩展字段结果回调
     */
    public void updateConversationLocalExtension(String conversationId, String newLocalExtension, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 置顶或者取消置顶会话
     *
     * @param conversationId 会话id
     * @param stickTop       true代表置顶, false代表取消置顶
     * @param callback       置顶或者取消置顶会话结果回调
     */
    public void stickTopConversation(String conversationId, boolean stickTop, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取置顶会话列表
     *
     * @param callback 获取置顶会话列表结果回调
     */
    public void getStickTopConversationList(V2NIMSuccessCallback<List<V2NIMConversation>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取本地总未读数
     *
     * @return 本地总未读数
     */
    public int getTotalUnreadCount();

    /**
     * 订阅未读数变更回调和未读数结构变更回调
     *
     * @param filter 会话过滤条件
     */
    public V2NIMError subscribeUnreadCountByFilter(V2NIMConversationFilter filter);

    /**
     * 取消订阅未读数变更回调和未读数结构变更回调
     *
     * @param filter 会话过滤条件
     */
    public V2NIMError unsubscribeUnreadCountByFilter(V2NIMConversationFilter filter);

    /**
     * 设置当前正在进行中的会话ID
     */
    public V2NIMSyncResult<Void> setCurrentConversation(String conversationId);
}
