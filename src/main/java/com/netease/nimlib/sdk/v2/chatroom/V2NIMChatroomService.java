package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMMultiService;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMemberQueryOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMessageListOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMemberOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMessageOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomMemberRoleUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomSelfMemberUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagTempChatBannedParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMSendChatroomMessageParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomMemberListResult;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;

import java.util.List;

/**
 * Chatroom operations. All results arrive through the success or failure callback, and sendMessage
 * also reports progress.
 */
public interface V2NIMChatroomService extends V2NIMMultiService {

    /**
     * 添加聊天室监听
     */
    void addChatroomListener(V2NIMChatroomListener listener);

    /**
     * 删除聊天室监听
     */
    void removeChatroomListener(V2NIMChatroomListener listener);

    /**
     * 注册自定义附件解析器
     * @param parser 解析器
     */
    void registerCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    /**
     * 解除自定义附件解析器
     * @param parser 解析器
     */
    void unregisterCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    /**
     * 更新聊天室信息
     * @param antispamConfig 反垃圾配置
     */
    void updateChatroomInfo(V2NIMChatroomUpdateParams params, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新聊天室地址信息配置
     */
    void updateChatroomLocationInfo(V2NIMChatroomLocationConfig config, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新聊天室标签信息
     * @param params 参考{@link V2NIMChatroomTagsUpdateParams}
     */
    void updateChatroomTags(V2NIMChatroomTagsUpdateParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新聊天室其他成员的角色
     * @param accountId 需要更新的对象的accountId。  <br>
     * @param params 聊天室成员角色更新参数，参考{@link V2NIMChatroomMemberRoleUpdateParams}
     */
    void updateMemberRole(String accountId, V2NIMChatroomMemberRoleUpdateParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 标记聊天室成员黑名单状态
     *
     * @param accountId 需要标记的对象的 accountId。  <br>
     * @param blacklist true 加入黑名单，false 移出黑名单。 <br>
     */
    void setMemberBlockedStatus(String accountId, boolean blacklist, String roomId, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 标记聊天室成员禁言状态
     *
     * @param accountId 需要标记的对象的 accountId。  <br>
     * @param mute true 加入禁言列表，false 移出禁言列表。 <br>
     */
    void setMemberChatBannedStatus(String accountId, boolean mute, String roomId, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 设置聊天室成员临时禁言状态
     *
     * @param accountId 需要标记的对象的 accountId。  <br>
     * @param durationSeconds 临时禁言时间，单位为秒。  <br>
     * @param isAdd true 为临时禁言，false 为取消禁言。 <br>
     */
    void setMemberTempChatBanned(String accountId, long durationSeconds, boolean isAdd, String roomId, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 根据标签设置聊天室成员临时禁言状态
     * @param params 聊天室成员标签设置禁言参数，参考{@link V2NIMChatroomTagTempChatBannedParams}
     */
    void setTempChatBannedByTag(V2NIMChatroomTagTempChatBannedParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新自己在聊天室内的信息
     * @param params 参考{@link V2NIMChatroomSelfMemberUpdateParams}
     * @param antispamConfig 反垃圾配置
     */
    void updateSelfMemberInfo(V2NIMChatroomSelfMemberUpdateParams params, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 踢出聊天室成员
     * @param roomId 聊天室id。 <br>
     * @param accountId 聊天室成员的 Account Id。 <br>
     */
    void kickMember(String roomId, String accountId, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 发送消息
     * @param message 参考{@link V2NIMChatroomMessage}
     * @param params 消息参数，参考{@link V2NIMSendChatroomMessageParams}
     */
    void sendMessage(V2NIMChatroomMessage message, V2NIMSendChatroomMessageParams params, V2NIMSuccessCallback<V2NIMSendChatroomMessageResult> successCallback,
                            V2NIMFailureCallback failureCallback, V2NIMProgressCallback progressCallback);

    /**
     * 获取聊天室消息列表
     * @param params 查询历史消息参数，参考{@link V2NIMChatroomMessageListOption}
     */
    void getMessageList(V2NIMChatroomMessageListOption params, V2NIMSuccessCallback<List<V2NIMChatroomMessage>> successCallback,
                                V2NIMFailureCallback failureCallback);

    /**
     * 按标签获取消息列表
     * @param params 根据标签查询历史消息参数参考{@link V2NIMChatroomTagMessageOption}
     */
    void getMessageListByTag(V2NIMChatroomTagMessageOption params, V2NIMSuccessCallback<List<V2NIMChatroomMessage>> successCallback,
                                     V2NIMFailureCallback failureCallback);

    /**
     * 取消上传消息附件
     * @param message 类型为{@link V2NIMChatroomMessage} 的聊天室消息。 <br>
     */
    void cancelMessageAttachmentUpload(V2NIMChatroomMessage message, V2NIMSuccessCallback<Void> successCallback,
                                         V2NIMFailureCallback failureCallback);

    /**
     * 通过账号获取聊天室成员信息
     * @param accountIds 聊天室成员 ID 的列表。 <br>
     */
    void getMemberByIds(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMChatroomMember>> successCallback,
                                         V2NIMFailureCallback failureCallback);

    /**
     * 按条件获取成员列表
     * @param queryOption 成员查询配置项，参考{@link V2NIMChatroomMemberQueryOption}
     */
    void getMemberListByOption(V2NIMChatroomMemberQueryOption queryOption, V2NIMSuccessCallback<V2NIMChatroomMemberListResult> successCallback,
                                       V2NIMFailureCallback failureCallback);

    /**
     * 按标签获取成员列表
     * @param queryOption 成员标签查询配置项，参考{@link V2NIMChatroomTagMemberOption}
     */
    void getMemberListByTag(V2NIMChatroomTagMemberOption queryOption, V2NIMSuccessCallback<V2NIMChatroomMemberListResult> successCallback,
                                    V2NIMFailureCallback failureCallback);

    /**
     * 按标签获取成员数
     * @param tag 标签。 <br>
     */
    void getMemberCountByTag(String tag, V2NIMSuccessCallback<Long> successCallback,
                                     V2NIMFailureCallback failureCallback);
}
