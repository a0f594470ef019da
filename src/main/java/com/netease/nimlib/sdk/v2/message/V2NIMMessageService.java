package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageFilter;
import com.netease.nimlib.sdk.v2.message.option.V2NIMClearHistoryMessageOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCloudMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMImportMessagesToLocalOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMThreadMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIRegenParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageAIStreamStopParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMModifyMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMUpdateLocalMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMVoiceToTextParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMCollectionListResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageListResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMModifyMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMThreadMessageListResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息功能模块
 */
public interface V2NIMMessageService {

    /**
     * 注册自定义附件解析器
     *
     * @param parser 自定义附件解析器
     */
    void registerCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    /**
     * 反注册自定义附件解析器
     *
     * @param parser 自定义附件解析器
     */
    void unregisterCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    /**
     * 设置消息过滤器
     *
     * @param filter 消息过滤器
     */
    void setMessageFilter(V2NIMMessageFilter filter);

    /**
     * 添加消息监听
     *
     * @param listener 监听者
     */
    void addMessageListener(V2NIMMessageListener listener);

    /**
     * 移除消息监听
     *
     * @param listener 监听者
     */
    void removeMessageListener(V2NIMMessageListener listener);

    /**
     * 发送消息
     *
     * @param message   消息体
     * @param receiverId   消息接收者 ID
     * @param params    发送消息参数
     * @param successCallback 成功回调提供{@link V2NIMSendMessageResult}
     * @param failureCallback 失败回调
     * @param progressCallback 发送进度回调
     */
    void sendMessage(V2NIMMessage message, String receiverId, V2NIMSendMessageParams params,
                     V2NIMSuccessCallback<V2NIMSendMessageResult> successCallback,
                     V2NIMFailureCallback failureCallback,
                     V2NIMProgressCallback progressCallback);

    /**
     * 发送消息的时候，会上传消息附件，该接口用于取消上传
     *
     * @param message 消息体
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void cancelMessageAttachmentUpload(V2NIMMessage message,
                                       V2NIMSuccessCallback<Void> successCallback,
                                       V2NIMFailureCallback failureCallback);

    /**
     * 回复消息
     *
     * @param message 消息体
     * @param replyMessage 回复消息的对象
     * @param params 回复消息参数
     * @param successCallback 成功回调提供{@link V2NIMSendMessageResult}
     * @param failureCallback 失败回调
     * @param progressCallback 发送进度回调
     */
    void replyMessage(V2NIMMessage message, V2NIMMessage replyMessage, V2NIMSendMessageParams params,
                      V2NIMSuccessCallback<V2NIMSendMessageResult> successCallback,
                      V2NIMFailureCallback failureCallback,
                      V2NIMProgressCallback progressCallback);

    /**
     * 发送点对点消息已读回执
     *
     * @param message 消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void sendP2PMessageReceipt(V2NIMMessage message,
                               V2NIMSuccessCallback<Void> successCallback,
                               V2NIMFailureCallback failureCallback);

    /**
     * 获取点对点消息的已读回执
     *
     * @param accountId 账号ID
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getP2PMessageReceipt(String accountId,
                              V2NIMSuccessCallback<V2NIMP2PMessageReadReceipt> successCallback,
                              V2NIMFailureCallback failureCallback);

    /**
     * 消息是否被对方标记已读
     *
     * @param message 消息
     */
    boolean isPeerRead(V2NIMMessage message);

    /**
     * 群消息批量已读回执。
     *
     * @param messages 消息列表
     */
    void sendTeamMessageReceipts(List<V2NIMMessage> messages,
                                 V2NIMSuccessCallback<Void> successCallback,
                                 V2NIMFailureCallback failureCallback);

    /**
     * 查询群消息已读回执
     *
     * @param messages 消息列表
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getTeamMessageReceipts(List<V2NIMMessage> messages,
                                V2NIMSuccessCallback<List<V2NIMTeamMessageReadReceipt>> successCallback,
                                V2NIMFailureCallback failureCallback);

    /**
     * 查询群消息已读回执详情
     *
     * @param message 消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getTeamMessageReceiptDetail(V2NIMMessage message,
                                     Set<String> members,
                                     V2NIMSuccessCallback<V2NIMTeamMessageReadReceiptDetail> successCallback,
                                     V2NIMFailureCallback failureCallback);


    /**
     * 修改消息
     *
     * @param message 要修改的消息
     * @param params 修改消息的参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void modifyMessage(V2NIMMessage message,
                       V2NIMModifyMessageParams params,
                       V2NIMSuccessCallback<V2NIMModifyMessageResult> successCallback,
                       V2NIMFailureCallback failureCallback);

    /**
     * 撤回消息
     *
     * @param message 消息
     * @param params 撤回消息的参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void revokeMessage(V2NIMMessage message,
                       V2NIMMessageRevokeParams params,
                       V2NIMSuccessCallback<Void> successCallback,
                       V2NIMFailureCallback failureCallback);

    /**
     * 将消息插入到本地消息表中，消息发送者和接收者由调用者指定
     *
     * @param message 消息
     * @param conversationId 会话 ID
     * @param senderId 发送者
     * @param createTime 创建时间戳
     * @param successCallback 成功回调提供{@link V2NIMMessage}
     * @param failureCallback 失败回调
     */
    void insertMessageToLocal(V2NIMMessage message,
                              String conversationId,
                              String senderId,
                              long createTime,
                              V2NIMSuccessCallback<V2NIMMessage> successCallback,
                              V2NIMFailureCallback failureCallback);

    /**
     * 更新消息本地扩展字段
     *
     * @param message 需要被更新的消息
     * @param localExtension 扩展字段
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void updateMessageLocalExtension(V2NIMMessage message,
                                     String localExtension,
                                     V2NIMSuccessCallback<V2NIMMessage> successCallback,
                                     V2NIMFailureCallback failureCallback);


    /**
     * 更新本地消息
     *
     * @param message 需要被更新的消息
     * @param params 更新消息的参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void updateLocalMessage(V2NIMMessage message,
                            V2NIMUpdateLocalMessageParams params,
                            V2NIMSuccessCallback<V2NIMMessage> successCallback,
                            V2NIMFailureCallback failureCallback);



    /**
     * 删除单条消息
     *
     * @param message 消息
     * @param postscript 附言信息
     * @param deleteRoam   是否删除云端消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void deleteMessage(V2NIMMessage message,
                       String postscript,
                       boolean deleteRoam,
                       V2NIMSuccessCallback<Void> successCallback,
                       V2NIMFailureCallback failureCallback);

    /**
     * 删除一组消息
     *
     * @param messages 消息列表
     * @param postscript 附言信息
     * @param deleteRoam   是否删除云端消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void deleteMessages(List<V2NIMMessage> messages,
                        String postscript,
                        boolean deleteRoam,
                        V2NIMSuccessCallback<Void> successCallback,
                        V2NIMFailureCallback failureCallback);



    /**
     * 语音转文字
     *
     * @param noIntfVoiceData 语音转文字参数
     * @param successCallback 成功回调语音对应的文字内容
     * @param failureCallback 失败回调
     */
    void voiceToText(V2NIMVoiceToTextParams noIntfVoiceData,
                     V2NIMSuccessCallback<String> successCallback,
                     V2NIMFailureCallback failureCallback);



    /**
     * 导入消息到本地
     *
     * @param messages        需要导入的消息列表
     * @param importOption    导入的消息参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void importMessagesToLocal(List<V2NIMMessage> messages,
                               V2NIMImportMessagesToLocalOption importOption,
                               V2NIMSuccessCallback<Void> successCallback,
                               V2NIMFailureCallback failureCallback);


    /**
     * 查询消息列表
     *
     * @param option 查询参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getMessageList(V2NIMMessageListOption option,
                        V2NIMSuccessCallback<List<V2NIMMessage>> successCallback,
                        V2NIMFailureCallback failureCallback);

    /**
     * 查询消息列表
     *
     * @param option 查询参数
     */
    V2NIMSyncResult<List<V2NIMMessage>> getMessageList(V2NIMMessageListOption option);

    /**
     * 查询消息列表
     *
     * @param option          查询参数
     * @param successCallback 成功回调，查询到数据, 包含查询结果{@link V2NIMMessageListResult}
     * @param failureCallback 失败回调
     */
    void getMessageListEx(V2NIMMessageListOption option,
                          V2NIMSuccessCallback<V2NIMMessageListResult> successCallback,
                          V2NIMFailureCallback failureCallback);

    /**
     * 获取云端消息列表
     *
     * @param cloudMessageOption 查询参数
     * @param successCallback 成功回调，返回查询到的云端消息列表和相关信息{@link V2NIMMessageListResult}
     * @param failureCallback 失败回调
     */
    void getCloudMessageList(V2NIMCloudMessageListOption cloudMessageOption,
                             V2NIMSuccessCallback<V2NIMMessageListResult> successCallback,
                             V2NIMFailureCallback failureCallback);

    /**
     * 根据消息 ID 获取消息列表
     *
     * @param messageClientIds 消息 ID 列表
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getMessageListByIds(List<String> messageClientIds,
                             V2NIMSuccessCallback<List<V2NIMMessage>> successCallback,
                             V2NIMFailureCallback failureCallback);

    /**
     * 根据消息 ID 获取本地消息列表
     *
     * @param messageClientIds 消息 ID 列表
     * @param conversationId   会话 ID
     */
    V2NIMSyncResult<List<V2NIMMessage>> getMessageListByIds(List<String> messageClientIds, String conversationId);

    /**
     * 根据消息引用获取消息列表
     *
     * @param messageRefers   消息引用列表
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getMessageListByRefers(List<V2NIMMessageRefer> messageRefers,
                                V2NIMSuccessCallback<List<V2NIMMessage>> successCallback,
                                V2NIMFailureCallback failureCallback);



    /**
     * 获取被标记消息列表
     *
     * @param conversationId 会话 ID
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getPinnedMessageList(String conversationId,
                              V2NIMSuccessCallback<List<V2NIMMessagePin>> successCallback,
                              V2NIMFailureCallback failureCallback);

    /**
     * 标记消息
     *
     * @param message 消息
     * @param postscript 附言
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void pinMessage(V2NIMMessage message,
                    String postscript,
                    V2NIMSuccessCallback<Void> successCallback,
                    V2NIMFailureCallback failureCallback);

    /**
     * 取消标记消息
     *
     * @param message 消息
     * @param postscript 附言
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void unpinMessage(V2NIMMessageRefer message,
                      String postscript,
                      V2NIMSuccessCallback<Void> successCallback,
                      V2NIMFailureCallback failureCallback);

    /**
     * 更新标记消息
     *
     * @param message 消息
     * @param postscript 附言
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void updatePinMessage(V2NIMMessage message,
                          String postscript,
                          V2NIMSuccessCallback<Void> successCallback,
                          V2NIMFailureCallback failureCallback);


    /**
     * 添加快捷评论
     *
     * @param message               要添加快捷评论的消息对象。
     * @param index                 快捷评论的索引
     * @param comment               快捷评论的内容。
     * @param pushConfig            快捷评论的推送配置。
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void addQuickComment(V2NIMMessage message,
                         long index,
                         String comment,
                         V2NIMMessageQuickCommentPushConfig pushConfig,
                         V2NIMSuccessCallback<Void> successCallback,
                         V2NIMFailureCallback failureCallback);

    /**
     * 删除快捷评论
     *
     * @param message               要删除快捷评论的消息对象。
     * @param index                 快捷评论的索引
     * @param comment               快捷评论的内容。
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void removeQuickComment(V2NIMMessageRefer message,
                            long index,
                            String comment,
                            V2NIMSuccessCallback<Void> successCallback,
                            V2NIMFailureCallback failureCallback);

    /**
     * 获取快捷评论列表
     *
     * @param messages 消息列表
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getQuickCommentList(List<V2NIMMessage> messages,
                             V2NIMSuccessCallback<Map<String, List<V2NIMMessageQuickComment>>> successCallback,
                             V2NIMFailureCallback failureCallback);


    /**
     * 清理会话历史消息
     *
     * @param clearMsgOption  清理会话的参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void clearHistoryMessage(V2NIMClearHistoryMessageOption clearMsgOption,
                             V2NIMSuccessCallback<Void> successCallback,
                             V2NIMFailureCallback failureCallback);

    /**
     * 清空服务器会话历史消息
     *
     * @param conversationIds 会话 ID 列表
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void clearRoamingMessage(List<String> conversationIds,
                             V2NIMSuccessCallback<Void> successCallback,
                             V2NIMFailureCallback failureCallback);

    /**
     * 查询本地线程消息列表
     *
     * @param rootMessage     根消息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getLocalThreadMessageList(V2NIMMessageRefer rootMessage,
                                   V2NIMSuccessCallback<V2NIMThreadMessageListResult> successCallback,
                                   V2NIMFailureCallback failureCallback);

    /**
     * 查询线程消息列表
     *
     * @param option 查询参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getThreadMessageList(V2NIMThreadMessageListOption option,
                              V2NIMSuccessCallback<V2NIMThreadMessageListResult> successCallback,
                              V2NIMFailureCallback failureCallback);

    /**
     * 搜索本地消息
     *
     * @param params 查询参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void searchLocalMessages(V2NIMMessageSearchExParams params,
                             V2NIMSuccessCallback<V2NIMMessageSearchResult> successCallback,
                             V2NIMFailureCallback failureCallback);

    /**
     * 搜索云端消息
     *
     * @param params 查询参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void searchCloudMessages(V2NIMMessageSearchParams params,
                             V2NIMSuccessCallback<List<V2NIMMessage>> successCallback,
                             V2NIMFailureCallback failureCallback);

    /**
     * 搜索云端消息
     *
     * @param params 查询参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void searchCloudMessagesEx(V2NIMMessageSearchExParams params,
                             V2NIMSuccessCallback<V2NIMMessageSearchResult> successCallback,
                             V2NIMFailureCallback failureCallback);

    /**
     * 流式消息终止
     *
     * @param message         消息
     * @param params          终止生成消息的参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void stopAIStreamMessage(V2NIMMessage message,
                             V2NIMMessageAIStreamStopParams params,
                             V2NIMSuccessCallback<Void> successCallback,
                             V2NIMFailureCallback failureCallback);

    /**
     * 重新生成消息
     *
     * @param message         消息
     * @param params          重新生成消息的参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void regenAIMessage(V2NIMMessage message,
                        V2NIMMessageAIRegenParams params,
                        V2NIMSuccessCallback<Void> successCallback,
                        V2NIMFailureCallback failureCallback);

    /**
     * 添加收藏
     *
     * @param params 收藏参数
     * @param successCallback 成功回调提供收藏对象{@link V2NIMCollection}
     * @param failureCallback 失败回调
     */
    void addCollection(V2NIMAddCollectionParams params,
                       V2NIMSuccessCallback<V2NIMCollection> successCallback,
                       V2NIMFailureCallback failureCallback);

    /**
     * 删除收藏
     *
     * @param collection 收藏对象列表{@link V2NIMCollection}
     * @param successCallback 成功回调,提供操作结果
     * @param failureCallback 失败回调
     */
    void removeCollections(List<V2NIMCollection> collection,
                           V2NIMSuccessCallback<Integer> successCallback,
                           V2NIMFailureCallback failureCallback);

    /**
     * 修改收藏扩展字段
     *
     * @param collection 需要更新扩展字段的收藏{@link V2NIMCollection}
     * @param ext         扩展字段
     * @param successCallback 成功回调提供收藏对象{@link V2NIMCollection}
     * @param failureCallback 失败回调
     */
    void updateCollectionExtension(V2NIMCollection collection,
                                   String ext,
                                   V2NIMSuccessCallback<V2NIMCollection> successCallback,
                                   V2NIMFailureCallback failureCallback);

    /**
     * 根据选项查询收藏列表
     *
     * @param option 查询选项
     * @param successCallback 成功回调提供收藏对象{@link V2NIMCollection}列表
     * @param failureCallback 失败回调
     */
    void getCollectionListByOption(V2NIMCollectionOption option,
                                   V2NIMSuccessCallback<List<V2NIMCollection>> successCallback,
                                   V2NIMFailureCallback failureCallback);

    /**
     * 根据选项查询收藏列表
     *
     * @param option 查询选项
     * @param successCallback 成功回调提供收藏对象{@link V2NIMCollectionListResult}
     * @param failureCallback 失败回调
     */
    void getCollectionListExByOption(V2NIMCollectionOption option,
                                   V2NIMSuccessCallback<V2NIMCollectionListResult> successCallback,
                                   V2NIMFailureCallback failureCallback);
}
